/*
 * Adapts a BungeeCord ProxiedPlayer to ServerPlayer. It inherits message sending from
 * BungeeCommandSender and exposes the raw player for BungeePremiumChangerProvider.
 */
package com.veltano.beacmcauth.bungeecord.player;

import com.veltano.beacmcauth.api.player.ServerPlayer;
import com.veltano.beacmcauth.bungeecord.server.command.sender.BungeeCommandSender;

import lombok.Getter;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

@Getter
public class BungeeServerPlayer extends BungeeCommandSender implements ServerPlayer {

    private final ProxiedPlayer player;

    public BungeeServerPlayer(ProxiedPlayer player) {
        super(player);
        this.player = player;
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    public String getAddress() {
        return player.getAddress().getAddress().getHostAddress();
    }

    @Override
    public void connect(String server) {
        // The name must match a server configured on the proxy, such as the config's lobby or
        // first auth server.
        player.connect(ProxyServer.getInstance().getServerInfo(server));
    }
}
