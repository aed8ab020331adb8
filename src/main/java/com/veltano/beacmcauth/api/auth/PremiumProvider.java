/*
 * Answers whether the proxy authenticated this player's current connection as premium.
 */
package com.veltano.beacmcauth.api.auth;

import com.veltano.beacmcauth.api.player.ServerPlayer;

public interface PremiumProvider {

    boolean isPremium(ServerPlayer player);
}
