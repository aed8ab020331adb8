/*
 * Wraps plain text in one TextComponent, using the text as is, without parsing legacy colour
 * codes.
 */
package com.veltano.beacmcauth.bungeecord.message;

import com.veltano.beacmcauth.api.message.Message;

import lombok.Getter;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

@Getter
public class BungeeMessage implements Message {

    private final BaseComponent component;

    public BungeeMessage(String content) {
        this.component = new TextComponent(content);
    }
}
