/*
 * Platform-neutral core of the auth plugin. A platform adapter passes in its folder and providers
 * through setters that return the instance, so the calls chain, and then calls onEnable. The
 * getters and onJoin are only usable after onEnable, and onDisable ends the session.
 */
package com.veltano.beacmcauth.api;

import com.veltano.beacmcauth.api.auth.PremiumProvider;
import com.veltano.beacmcauth.api.command.CommandManager;
import com.veltano.beacmcauth.api.config.Config;
import com.veltano.beacmcauth.api.database.Database;
import com.veltano.beacmcauth.api.library.LibraryProvider;
import com.veltano.beacmcauth.api.logger.ServerLogger;
import com.veltano.beacmcauth.api.message.MessageProvider;
import com.veltano.beacmcauth.api.player.ServerPlayer;
import com.veltano.beacmcauth.api.server.Proxy;

import java.io.File;
import java.util.Set;

public interface VeltanoAuth {

    VeltanoAuth setDataFolder(File dataFolder);

    VeltanoAuth setProxy(Proxy proxy);

    VeltanoAuth setLibraryProvider(LibraryProvider libraryProvider);

    VeltanoAuth setMessageProvider(MessageProvider messageProvider);

    VeltanoAuth setServerLogger(ServerLogger serverLogger);

    VeltanoAuth setPremiumProvider(PremiumProvider premiumProvider);

    void onEnable();

    void onDisable();

    Config getConfig();

    Database getDatabase();

    CommandManager getCommandManager();

    /**
     * A live, mutable set of account keys: the listener and the commands add and remove names in
     * it directly, and nothing persists it.
     */
    Set<String> getLoggedIn();

    void onJoin(ServerPlayer player);
}
