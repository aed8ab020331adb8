/*
 * Anything that can receive a chat message, a player or the console.
 */
package com.veltano.beacmcauth.api.command;

import com.veltano.beacmcauth.api.message.Message;

public interface CommandSender {

    void sendMessage(Message message);
}
