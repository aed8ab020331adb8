/*
 * Reports premium when BungeeCord authenticated the pending connection in online mode, which
 * AuthListener.onPreLogin turns on for premium accounts; the cast needs a BungeeServerPlayer.
 */
package com.veltano.beacmcauth.bungeecord.auth;

import com.veltano.beacmcauth.api.auth.PremiumProvider;
import com.veltano.beacmcauth.api.player.ServerPlayer;
import com.veltano.beacmcauth.bungeecord.player.BungeeServerPlayer;

public class BungeePremiumChangerProvider implements PremiumProvider {

    @Override
    public boolean isPremium(ServerPlayer player) {
        return ((BungeeServerPlayer) player).getPlayer().getPendingConnection().isOnlineMode();
    }
}
