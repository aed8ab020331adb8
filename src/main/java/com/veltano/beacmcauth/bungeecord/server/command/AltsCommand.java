/*
 * Bridges the proxy command "alts" to the core command of the same name, limited to holders of
 * beacmcauth.admin. execute wraps the sender and passes it, with the raw arguments, to the core.
 */
package com.veltano.beacmcauth.bungeecord.server.command;

import com.veltano.beacmcauth.api.VeltanoAuth;
import com.veltano.beacmcauth.api.command.CommandManager;
import com.veltano.beacmcauth.bungeecord.player.BungeeServerPlayer;
import com.veltano.beacmcauth.bungeecord.server.command.sender.BungeeCommandSender;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class AltsCommand extends Command {

    private final CommandManager commandManager;

    public AltsCommand(VeltanoAuth plugin) {
        super("alts", "beacmcauth.admin");
        this.commandManager = plugin.getCommandManager();
    }

    @Override
    public void execute(CommandSender commandSender, String[] args) {
        // Players become BungeeServerPlayer and any other sender, such as the console, becomes
        // BungeeCommandSender, so the core sees a single sender type.
        final com.veltano.beacmcauth.api.command.CommandSender sender = commandSender instanceof ProxiedPlayer ? new BungeeServerPlayer((ProxiedPlayer) commandSender) : new BungeeCommandSender(commandSender);
        commandManager.getCommandByName("alts").execute(sender, args);
    }
}
