/*
 * Plugin entry point that connects the platform-neutral auth core to the BungeeCord proxy.
 * onEnable builds the core, hands it the proxy-specific providers and enables it. It then reads
 * the core's loaded config and database for bStats charts and registers the auth listener and
 * eleven commands, each of which delegates to the core's command manager. onDisable shuts the core
 * down, then clears the static instance.
 */
package com.veltano.beacmcauth.bungeecord;

import com.veltano.beacmcauth.api.VeltanoAuth;
import com.veltano.beacmcauth.api.config.Config;
import com.veltano.beacmcauth.bungeecord.auth.BungeePremiumChangerProvider;
import com.veltano.beacmcauth.bungeecord.library.BungeeLibraryProvider;
import com.veltano.beacmcauth.bungeecord.logger.BungeeServerLogger;
import com.veltano.beacmcauth.bungeecord.message.BungeeMessageProvider;
import com.veltano.beacmcauth.bungeecord.server.BungeeProxy;
import com.veltano.beacmcauth.bungeecord.server.command.AltsCommand;
import com.veltano.beacmcauth.bungeecord.server.command.AuthCommand;
import com.veltano.beacmcauth.bungeecord.server.command.ChangepasswordCommand;
import com.veltano.beacmcauth.bungeecord.server.command.CrackCommand;
import com.veltano.beacmcauth.bungeecord.server.command.EmailCommand;
import com.veltano.beacmcauth.bungeecord.server.command.LinkCommand;
import com.veltano.beacmcauth.bungeecord.server.command.LoginCommand;
import com.veltano.beacmcauth.bungeecord.server.command.LogoutCommand;
import com.veltano.beacmcauth.bungeecord.server.command.PremiumCommand;
import com.veltano.beacmcauth.bungeecord.server.command.RegisterCommand;
import com.veltano.beacmcauth.bungeecord.server.command.SecretCommand;
import com.veltano.beacmcauth.bungeecord.server.listener.AuthListener;
import com.veltano.beacmcauth.core.BaseVeltanoAuth;
import org.bstats.bungeecord.Metrics;
import org.bstats.charts.SimplePie;
import org.bstats.charts.SingleLineChart;

import lombok.Getter;

import net.md_5.bungee.api.plugin.Plugin;

public final class BungeeVeltanoAuth extends Plugin {

    /**
     * Set at the start of onEnable and reset to null in onDisable, so it is null outside the
     * plugin's enabled lifetime.
     */
    @Getter private static BungeeVeltanoAuth instance;
    /**
     * Null until onEnable builds it; the listener and every command receive this same instance.
     */
    @Getter private VeltanoAuth veltanoAuth;

    @Override
    public void onEnable() {
        instance = this;
        this.veltanoAuth = new BaseVeltanoAuth();
        // Every provider is handed over before veltanoAuth.onEnable() runs, so the core starts with
        // all its collaborators in place.
        veltanoAuth.setDataFolder(getDataFolder())
                .setProxy(new BungeeProxy(getProxy()))
                .setLibraryProvider(new BungeeLibraryProvider(this))
                .setMessageProvider(new BungeeMessageProvider())
                .setServerLogger(new BungeeServerLogger(veltanoAuth))
                .setPremiumProvider(new BungeePremiumChangerProvider());
        // Config, database and command manager are fetched from the core only after this call, so
        // every step below depends on it.
        veltanoAuth.onEnable();

        // Captured once; the chart lambdas read its settings each time bStats collects, not when
        // they are registered.
        final Config config = veltanoAuth.getConfig();

        final Metrics metrics = new Metrics(this, 23866);
        metrics.addCustomChart(new SimplePie("databaseType", () -> config.getDatabaseSettings().getType().name()));
        // Sends the auth server list size as text, e.g. two configured servers report "2".
        metrics.addCustomChart(new SimplePie("authServersCount", () -> String.valueOf(config.getAuthServers().size())));
        // Math.toIntExact throws ArithmeticException rather than wrapping if the registered-player
        // count exceeds Integer.MAX_VALUE.
        metrics.addCustomChart(new SingleLineChart("registeredPlayers", () -> Math.toIntExact(veltanoAuth.getDatabase().getProtectedPlayerDao().countOf())));

        getProxy().getPluginManager().registerListener(this, new AuthListener(veltanoAuth));

        // Runs after the core is enabled because LinkCommand takes its name from the loaded config
        // and every command fetches the command manager in its constructor.
        initCommands();
    }

    /**
     * Names, aliases and permissions are fixed in each wrapper's constructor, while the command
     * logic is looked up in the core by name.
     */
    private void initCommands() {
        getProxy().getPluginManager().registerCommand(this, new LoginCommand(veltanoAuth));
        getProxy().getPluginManager().registerCommand(this, new RegisterCommand(veltanoAuth));
        getProxy().getPluginManager().registerCommand(this, new AuthCommand(veltanoAuth));
        getProxy().getPluginManager().registerCommand(this, new ChangepasswordCommand(veltanoAuth));
        getProxy().getPluginManager().registerCommand(this, new LinkCommand(veltanoAuth));
        getProxy().getPluginManager().registerCommand(this, new PremiumCommand(veltanoAuth));
        getProxy().getPluginManager().registerCommand(this, new CrackCommand(veltanoAuth));
        getProxy().getPluginManager().registerCommand(this, new AltsCommand(veltanoAuth));
        getProxy().getPluginManager().registerCommand(this, new SecretCommand(veltanoAuth));
        getProxy().getPluginManager().registerCommand(this, new EmailCommand(veltanoAuth));
        getProxy().getPluginManager().registerCommand(this, new LogoutCommand(veltanoAuth));
    }


    @Override
    public void onDisable() {
        // veltanoAuth is still null if onEnable never reached its assignment, so the core is
        // disabled only when it exists.
        if (veltanoAuth != null)
            veltanoAuth.onDisable();
        // Cleared after the core is disabled, so getInstance returns null once the plugin is off.
        instance = null;
    }
}
