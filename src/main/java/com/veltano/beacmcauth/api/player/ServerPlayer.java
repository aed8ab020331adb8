/*
 * A connected player: a name, an IP address as text, and a move to a named server.
 */
package com.veltano.beacmcauth.api.player;

import com.veltano.beacmcauth.api.command.CommandSender;

public interface ServerPlayer extends CommandSender {

    String getName();

    String getAddress();

    void connect(String server);
}
