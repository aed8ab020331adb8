/*
 * Looks players up on the BungeeCord ProxyServer and wraps each one found in a new
 * BungeeServerPlayer. An offline name gives null, which BaseCommandManager.auth checks before
 * moving anyone.
 */
package com.veltano.beacmcauth.bungeecord.server;

import com.veltano.beacmcauth.api.player.ServerPlayer;
import com.veltano.beacmcauth.api.server.Proxy;
import com.veltano.beacmcauth.bungeecord.player.BungeeServerPlayer;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

@RequiredArgsConstructor
public class BungeeProxy implements Proxy {

    private final ProxyServer proxyServer;

    @Override
    public ServerPlayer getPlayer(String name) {
        final ProxiedPlayer player = proxyServer.getPlayer(name);
        return player == null ? null : new BungeeServerPlayer(player);
    }
}
