/*
 * Core implementation. After the platform sets its providers, onEnable copies the bundled
 * config.yml into the data folder when none exists, parses it, loads the JDBC driver from the
 * configured library jar, opens database.db in the same folder and builds the command manager.
 * onJoin looks the account up and then either prompts registration, logs a premium account in
 * automatically when the proxy verified it, or asks for a password. loggedIn is shared with the
 * listener and the commands and lives only in memory, so a restart logs everyone out.
 */
package com.veltano.beacmcauth.core;

import com.j256.ormlite.jdbc.DataSourceConnectionSource;
import com.j256.ormlite.jdbc.db.DatabaseTypeUtils;
import com.j256.ormlite.logger.Level;
import com.j256.ormlite.logger.Logger;
import com.veltano.beacmcauth.api.VeltanoAuth;
import com.veltano.beacmcauth.api.auth.PremiumProvider;
import com.veltano.beacmcauth.api.command.CommandManager;
import com.veltano.beacmcauth.api.command.CommandSender;
import com.veltano.beacmcauth.api.config.Config;
import com.veltano.beacmcauth.api.database.Database;
import com.veltano.beacmcauth.api.database.ProtectedPlayer;
import com.veltano.beacmcauth.api.library.LibraryProvider;
import com.veltano.beacmcauth.api.logger.ServerLogger;
import com.veltano.beacmcauth.api.message.MessageProvider;
import com.veltano.beacmcauth.api.player.ServerPlayer;
import com.veltano.beacmcauth.api.server.Proxy;
import com.veltano.beacmcauth.core.command.BaseCommandManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import lombok.Getter;
import lombok.Setter;
import lombok.SneakyThrows;
import lombok.experimental.Accessors;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.introspector.BeanAccess;

@Getter
@Setter
@Accessors(chain = true)
public class BaseVeltanoAuth implements VeltanoAuth {

    private File dataFolder;
    private Proxy proxy;
    private LibraryProvider libraryProvider;
    private MessageProvider messageProvider;
    private ServerLogger serverLogger;
    private PremiumProvider premiumProvider;
    private Config config;
    private Database database;
    private CommandManager commandManager;
    private final Set<String> loggedIn = new HashSet<>();

    @Override
    @SneakyThrows
    public void onEnable() {
        final File configFile = new File(dataFolder, "config.yml");
        // Creates the folder first so that copying the default works on a first start; mkdirs does
        // nothing when the folder exists.
        dataFolder.mkdirs();
        // An existing config.yml is never overwritten, so edits survive restarts; the default is
        // the jar's root resource /config.yml.
        if (!configFile.exists())
            try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
                Files.copy(defaults, configFile.toPath());
            }
        // The Constructor roots the document at Config, and FIELD access lets SnakeYAML set its
        // private fields, which have no setters.
        final Yaml yaml = new Yaml(new Constructor(Config.class, new LoaderOptions()));
        yaml.setBeanAccess(BeanAccess.FIELD);
        config = yaml.load(Files.readString(configFile.toPath()));
        // e.g. SQLITE gives the jar sqlite-jdbc.jar and the class org.sqlite.JDBC.
        final Config.DatabaseType type = config.getDatabaseSettings().getType();
        // The driver is loaded through the library's class loader and instantiated directly,
        // without being registered with DriverManager.
        final Driver driver = (Driver) Class.forName(type.getDriverClass(), true, libraryProvider.loadLibrary(type.getDriverJar()))
                .getDeclaredConstructor().newInstance();
        // Uses the SQLite URL scheme, matching SQLITE, the one DatabaseType; the file sits beside
        // config.yml.
        final String url = "jdbc:sqlite:" + new File(dataFolder, "database.db").getAbsolutePath();
        // Only the library's class loader sees the driver: DriverManager would refuse it, ORMLite warn needlessly.
        Logger.setGlobalLogLevel(Level.ERROR);
        // Each getConnection call, whatever its arguments, opens a new driver connection to the
        // file and ignores any credentials; every other DataSource method returns null.
        final DataSource dataSource = (DataSource) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DataSource.class}, (source, method, args) -> method.getName().equals("getConnection") ? driver.connect(url, new Properties()) : null);
        // DatabaseTypeUtils picks ORMLite's SQLite dialect from the jdbc:sqlite prefix, and
        // Database then creates the table.
        database = new Database(new DataSourceConnectionSource(dataSource, DatabaseTypeUtils.createDatabaseType(url)));
        // Built last because commands read the config and database through this object.
        commandManager = new BaseCommandManager(this);
    }

    @Override
    @SneakyThrows
    public void onDisable() {
        // Needs onEnable to have run; database is null until then.
        database.getConnectionSource().close();
    }

    @Override
    @SneakyThrows
    public void onJoin(ServerPlayer player) {
        // Looked up by key, e.g. "Ann" becomes "ann", the same id that register stores.
        final ProtectedPlayer account = database.getProtectedPlayerDao().queryForId(ProtectedPlayer.key(player.getName()));
        if (account == null)
            tell(player, "Register with /register <password> <password>.");
        else if (account.isPremium() && premiumProvider.isPremium(player)) {
            logIn(player, account);
            tell(player, "Premium account verified: you are logged in.");
        } else
            tell(player, "Log in with /login <password>.");
    }

    /**
     * Saves the address by updating the whole row, then marks the account logged in; if update
     * throws SQLException, the name is not added.
     */
    public void logIn(ServerPlayer player, ProtectedPlayer account) throws SQLException {
        account.setLastIp(player.getAddress());
        database.getProtectedPlayerDao().update(account);
        loggedIn.add(account.getName());
        serverLogger.debug(account.getName() + " logged in from " + account.getLastIp());
    }

    public void tell(CommandSender sender, String text) {
        sender.sendMessage(messageProvider.createMessage(text));
    }
}
