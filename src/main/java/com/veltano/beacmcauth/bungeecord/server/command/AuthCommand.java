/*
 * Bridges the proxy command "awauth", also reachable as "auth", to the core command named "auth",
 * limited to holders of beacmcauth.admin. execute wraps the sender and passes the raw arguments on
 * unchanged.
 */
package com.veltano.beacmcauth.bungeecord.server.command;

import com.veltano.beacmcauth.api.VeltanoAuth;
import com.veltano.beacmcauth.api.command.CommandManager;
import com.veltano.beacmcauth.bungeecord.player.BungeeServerPlayer;
import com.veltano.beacmcauth.bungeecord.server.command.sender.BungeeCommandSender;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class AuthCommand extends Command {

    private final CommandManager commandManager;

    public AuthCommand(VeltanoAuth plugin) {
        // The proxy name is "awauth" while the core lookup below uses "auth"; renaming one does
        // not rename the other.
        super("awauth", "beacmcauth.admin", "auth");
        this.commandManager = plugin.getCommandManager();
    }

    @Override
    public void execute(CommandSender commandSender, String[] args) {
        // Players become BungeeServerPlayer and other senders, such as the console, become
        // BungeeCommandSender.
        final com.veltano.beacmcauth.api.command.CommandSender sender = commandSender instanceof ProxiedPlayer ? new BungeeServerPlayer((ProxiedPlayer) commandSender) : new BungeeCommandSender(commandSender);
        commandManager.getCommandByName("auth").execute(sender, args);
    }
}
