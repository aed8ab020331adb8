/*
 * Stand-in for the BungeeCord proxy, which no registry serves: mocks of bungeecord-api's types and its
 * PluginManager. Lines: join NAME [ADDRESS] [premium] | NAME TEXT | console COMMAND | quit NAME | stop
 */
package bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

import org.mockito.Mockito;

public final class StandInProxy {

    private static StandInProxy instance;

    private final Map<String, ProxiedPlayer> players = new HashMap<>();
    private final List<String> output = new ArrayList<>();
    private final CommandSender console = mock(CommandSender.class, (method, args) -> switch (method) {
        case "hasPermission" -> true;
        case "sendMessage" -> tell("console", args[0]);
        default -> null;
    });
    private PluginManager pluginManager;

    /** ProxyServer.setInstance is allowed once a JVM, so every caller shares the first stand-in. */
    public static StandInProxy start(File pluginsFolder) {
        if (instance != null)
            return instance;
        final StandInProxy stand = instance = new StandInProxy();
        final ProxyServer proxy = mock(ProxyServer.class, (method, args) -> switch (method) {
            case "getLogger" -> Logger.getLogger("StandInProxy");
            case "getPluginsFolder" -> pluginsFolder;
            case "getPluginManager" -> stand.pluginManager;
            case "getName", "getVersion" -> "StandInProxy";
            // Gives this one text for any key, unlike BungeeCord, which looks the key up in its
            // message bundle.
            case "getTranslation" -> "You do not have permission to execute this command!";
            case "getPlayer" -> stand.players.get(args[0]);
            // Makes a ServerInfo for any name, unlike BungeeCord, which gives null for a server
            // missing from its configuration.
            case "getServerInfo" -> server((String) args[0]);
            default -> null;
        });
        ProxyServer.setInstance(proxy);
        stand.pluginManager = new PluginManager(proxy);
        stand.pluginManager.detectPlugins(pluginsFolder);
        stand.pluginManager.loadPlugins();
        stand.pluginManager.enablePlugins();
        return stand;
    }

    public static void main(String[] args) {
        final StandInProxy proxy = start(new File(args[0]));
        new BufferedReader(new InputStreamReader(System.in)).lines().forEach(proxy::run);
        proxy.run("stop");
    }

    public List<String> run(String line) {
        output.clear();
        final String[] words = line.split(" ", 2);
        final ProxiedPlayer player = players.get(words[0]);
        if (words[0].equals("join"))
            join((words[1] + " 127.0.0.1").split(" "));
        else if (words[0].equals("console"))
            pluginManager.dispatchCommand(console, words[1]);
        else if (words[0].equals("quit"))
            pluginManager.callEvent(new PlayerDisconnectEvent(players.remove(words[1])));
        else if (words[0].equals("stop")) {
            pluginManager.getPlugins().forEach(Plugin::onDisable);
            System.exit(0);
        } else if (player == null)
            print("unknown line: " + line);
        else if (!pluginManager.callEvent(new ChatEvent(player, null, words[1])).isCancelled())
            if (words[1].startsWith("/"))
                pluginManager.dispatchCommand(player, words[1].substring(1));
            else
                print(words[0] + ": " + words[1]);
        return List.copyOf(output);
    }

    private void join(String[] words) {
        final boolean[] onlineMode = {false};
        final PendingConnection connection = mock(PendingConnection.class, (method, args) -> switch (method) {
            case "getName" -> words[0];
            case "isOnlineMode" -> onlineMode[0];
            case "setOnlineMode" -> {
                onlineMode[0] = (Boolean) args[0];
                yield null;
            }
            default -> null;
        });
        pluginManager.callEvent(new PreLoginEvent(connection, (event, error) -> { }));
        // Mojang verifies an online-mode login only for a client that holds the account.
        if (onlineMode[0] && words.length < 4) {
            print(words[0] + " refused");
            return;
        }
        final InetSocketAddress address = new InetSocketAddress(words[1], 25565);
        final ProxiedPlayer player = mock(ProxiedPlayer.class, (method, args) -> switch (method) {
            case "getName" -> words[0];
            case "getPendingConnection" -> connection;
            case "getAddress", "getSocketAddress" -> address;
            // Grants every permission except beacmcauth.admin, unlike BungeeCord, where
            // permissions come from its configuration.
            case "hasPermission" -> !args[0].equals("beacmcauth.admin");
            case "sendMessage" -> tell(words[0], args[0]);
            // Only fires ServerConnectEvent and prints the target, unlike BungeeCord, which then
            // opens a connection to that server.
            case "connect" -> connect(players.get(words[0]), (ServerInfo) args[0]);
            default -> null;
        });
        players.put(words[0], player);
        pluginManager.callEvent(new PostLoginEvent(player, null, (event, error) -> { }));
        connect(player, server("lobby"));
    }

    private Object connect(ProxiedPlayer player, ServerInfo target) {
        final ServerConnectEvent event = pluginManager.callEvent(new ServerConnectEvent(player, target, ServerConnectEvent.Reason.PLUGIN));
        return print(player.getName() + " -> " + event.getTarget().getName());
    }

    private static ServerInfo server(String name) {
        return mock(ServerInfo.class, (method, args) -> method.equals("getName") ? name : null);
    }

    private Object tell(String name, Object message) {
        return print(name + " < " + (message instanceof BaseComponent component ? component.toPlainText() : message));
    }

    private Object print(String text) {
        output.add(text);
        System.out.println(text);
        return null;
    }

    /** A mock whose answers switch on the method's name; null falls back to Mockito's deep stubs, but a missing player stays null. */
    private static <T> T mock(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return Mockito.mock(type, invocation -> {
            final Object value = answer.apply(invocation.getMethod().getName(), invocation.getArguments());
            return value != null || invocation.getMethod().getReturnType() == ProxiedPlayer.class ? value : Mockito.RETURNS_DEEP_STUBS.answer(invocation);
        });
    }
}
