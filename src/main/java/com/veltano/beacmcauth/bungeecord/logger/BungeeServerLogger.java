/*
 * Writes to the plugin's java.util.logging logger: debug lines go out at INFO with a "[debug]"
 * prefix while the config's debug flag is on, and errors go out at SEVERE with the stack trace.
 */
package com.veltano.beacmcauth.bungeecord.logger;

import com.veltano.beacmcauth.api.VeltanoAuth;
import com.veltano.beacmcauth.api.logger.ServerLogger;
import com.veltano.beacmcauth.bungeecord.BungeeVeltanoAuth;

import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BungeeServerLogger implements ServerLogger {

    /**
     * Fetched from the plugin singleton when this logger is built, so BungeeVeltanoAuth's instance
     * must already be set.
     */
    private final Logger logger = BungeeVeltanoAuth.getInstance().getLogger();
    private final VeltanoAuth veltanoAuth;

    @Override
    public void debug(String message) {
        // Reads the config on every call, so onEnable must have loaded it first; getConfig is null
        // until then.
        if (veltanoAuth.getConfig().isDebug())
            logger.info("[debug] " + message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }
}
