/*
 * Enforces the login gate on BungeeCord events. Before login it turns on online-mode
 * authentication for accounts marked premium, and after login it hands the player to onJoin. Until
 * the player's key is in getLoggedIn, it redirects server switches outside the auth servers and
 * cancels chat other than the open commands. On disconnect it drops the key, so the next join must
 * log in again.
 */
package com.veltano.beacmcauth.bungeecord.server.listener;

import static com.veltano.beacmcauth.api.database.ProtectedPlayer.key;

import com.veltano.beacmcauth.api.VeltanoAuth;
import com.veltano.beacmcauth.api.database.ProtectedPlayer;
import com.veltano.beacmcauth.bungeecord.message.BungeeMessage;
import com.veltano.beacmcauth.bungeecord.player.BungeeServerPlayer;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

@RequiredArgsConstructor
public class AuthListener implements Listener {

    /**
     * Compared with the lower-cased first word of a chat line, so "/LOGIN pw" passes, while any
     * other command or plain text is blocked while logged out.
     */
    private static final Set<String> OPEN_COMMANDS = Set.of("/login", "/log", "/l", "/register", "/reg");

    private final VeltanoAuth veltanoAuth;

    @EventHandler
    public void onPreLogin(PreLoginEvent event) throws SQLException {
        // Runs before authentication, using only the name the client sent; a database error leaves
        // the handler as SQLException.
        final ProtectedPlayer account = veltanoAuth.getDatabase().getProtectedPlayerDao().queryForId(key(event.getConnection().getName()));
        // Online mode makes the proxy check the name against Mojang's session service, so only a
        // client holding that premium account gets in.
        if (account != null && account.isPremium())
            event.getConnection().setOnlineMode(true);
    }

    @EventHandler
    public void onPostLogin(PostLoginEvent event) {
        veltanoAuth.onJoin(new BungeeServerPlayer(event.getPlayer()));
    }

    @EventHandler
    public void onServerConnect(ServerConnectEvent event) {
        final List<String> authServers = veltanoAuth.getConfig().getAuthServers();
        // Only a logged-out player aimed at a non-auth server is redirected, always to the first
        // auth server; e.g. with authServers [auth], a join aimed at lobby lands on auth.
        if (!isLoggedIn(event.getPlayer()) && !authServers.contains(event.getTarget().getName()))
            event.setTarget(ProxyServer.getInstance().getServerInfo(authServers.get(0)));
    }

    @EventHandler
    public void onChat(ChatEvent event) {
        // Chat from the console or any non-player sender is never cancelled here.
        if (event.getSender() instanceof ProxiedPlayer player && !isLoggedIn(player)
                && !OPEN_COMMANDS.contains(event.getMessage().split(" ")[0].toLowerCase(Locale.ROOT))) {
            event.setCancelled(true);
            player.sendMessage(new BungeeMessage("You must log in first.").getComponent());
        }
    }

    @EventHandler
    public void onDisconnect(PlayerDisconnectEvent event) {
        // Removes by key(), matching the lower-cased account name that logIn added.
        veltanoAuth.getLoggedIn().remove(key(event.getPlayer().getName()));
    }

    private boolean isLoggedIn(ProxiedPlayer player) {
        return veltanoAuth.getLoggedIn().contains(key(player.getName()));
    }
}
