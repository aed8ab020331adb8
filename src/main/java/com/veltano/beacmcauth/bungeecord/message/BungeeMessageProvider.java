/*
 * Lets the core create chat messages on BungeeCord by wrapping each content string in a new
 * BungeeMessage.
 */
package com.veltano.beacmcauth.bungeecord.message;

import com.veltano.beacmcauth.api.message.Message;
import com.veltano.beacmcauth.api.message.MessageProvider;

public class BungeeMessageProvider implements MessageProvider {

    @Override
    public Message createMessage(String content) {
        return new BungeeMessage(content);
    }
}
