/*
 * Sends a Message to any BungeeCord sender, player or console, by unwrapping the BungeeMessage
 * component. A Message of any other class fails the cast with ClassCastException.
 */
package com.veltano.beacmcauth.bungeecord.server.command.sender;

import com.veltano.beacmcauth.api.command.CommandSender;
import com.veltano.beacmcauth.api.message.Message;
import com.veltano.beacmcauth.bungeecord.message.BungeeMessage;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BungeeCommandSender implements CommandSender {

    private final net.md_5.bungee.api.CommandSender sender;

    @Override
    public void sendMessage(Message message) {
        sender.sendMessage(((BungeeMessage) message).getComponent());
    }
}
