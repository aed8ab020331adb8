/*
 * Bridges a proxy command, whose name comes from config, to the core command named "link". execute
 * wraps the sender and forwards it with the raw arguments.
 */
package com.veltano.beacmcauth.bungeecord.server.command;

import com.veltano.beacmcauth.api.VeltanoAuth;
import com.veltano.beacmcauth.api.command.CommandManager;
import com.veltano.beacmcauth.bungeecord.player.BungeeServerPlayer;
import com.veltano.beacmcauth.bungeecord.server.command.sender.BungeeCommandSender;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class LinkCommand extends Command {

    private final CommandManager commandManager;

    public LinkCommand(VeltanoAuth plugin) {
        // The name is read from config once, at construction, so the config must already be loaded
        // and later changes do not rename the command.
        super(plugin.getConfig().getLinkCommand());
        this.commandManager = plugin.getCommandManager();
    }

    @Override
    public void execute(CommandSender commandSender, String[] args) {
        // The core lookup always uses "link", whatever name the proxy registered; players become
        // BungeeServerPlayer and other senders become BungeeCommandSender.
        final com.veltano.beacmcauth.api.command.CommandSender sender = commandSender instanceof ProxiedPlayer ? new BungeeServerPlayer((ProxiedPlayer) commandSender) : new BungeeCommandSender(commandSender);
        commandManager.getCommandByName("link").execute(sender, args);
    }
}
