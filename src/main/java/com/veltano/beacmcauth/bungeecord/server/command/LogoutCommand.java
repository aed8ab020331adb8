/*
 * Bridges the proxy command "logout" to the core command of the same name. execute wraps the
 * sender and passes it with the raw arguments to the core.
 */
package com.veltano.beacmcauth.bungeecord.server.command;

import com.veltano.beacmcauth.api.VeltanoAuth;
import com.veltano.beacmcauth.api.command.CommandManager;
import com.veltano.beacmcauth.bungeecord.player.BungeeServerPlayer;
import com.veltano.beacmcauth.bungeecord.server.command.sender.BungeeCommandSender;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class LogoutCommand extends Command {

    private final CommandManager commandManager;

    public LogoutCommand(VeltanoAuth plugin) {
        // With only a name given, the command has no permission or alias, so any sender may run
        // it.
        super("logout");
        this.commandManager = plugin.getCommandManager();
    }

    @Override
    public void execute(CommandSender commandSender, String[] args) {
        // Players become BungeeServerPlayer and other senders, such as the console, become
        // BungeeCommandSender.
        final com.veltano.beacmcauth.api.command.CommandSender sender = commandSender instanceof ProxiedPlayer ? new BungeeServerPlayer((ProxiedPlayer) commandSender) : new BungeeCommandSender(commandSender);
        commandManager.getCommandByName("logout").execute(sender, args);
    }
}
