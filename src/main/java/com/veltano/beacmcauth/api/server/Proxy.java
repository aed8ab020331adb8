/*
 * Finds an online player by name; gives null when none is online.
 */
package com.veltano.beacmcauth.api.server;

import com.veltano.beacmcauth.api.player.ServerPlayer;

public interface Proxy {

    ServerPlayer getPlayer(String name);
}
