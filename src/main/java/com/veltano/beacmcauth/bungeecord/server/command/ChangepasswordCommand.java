/*
 * Bridges the proxy command "changepassword" and its short aliases to the core command of the same
 * name. execute wraps the sender and forwards it with the raw arguments.
 */
package com.veltano.beacmcauth.bungeecord.server.command;

import com.veltano.beacmcauth.api.VeltanoAuth;
import com.veltano.beacmcauth.api.command.CommandManager;
import com.veltano.beacmcauth.bungeecord.player.BungeeServerPlayer;
import com.veltano.beacmcauth.bungeecord.server.command.sender.BungeeCommandSender;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ChangepasswordCommand extends Command {

    private final CommandManager commandManager;

    public ChangepasswordCommand(VeltanoAuth plugin) {
        // A null permission lets every sender run it; "cpass", "changepass" and "cp" are extra
        // names for the same command.
        super("changepassword", null, "cpass", "changepass", "cp");
        this.commandManager = plugin.getCommandManager();
    }

    @Override
    public void execute(CommandSender commandSender, String[] args) {
        // Players become BungeeServerPlayer and other senders, such as the console, become
        // BungeeCommandSender, giving the core one sender type.
        final com.veltano.beacmcauth.api.command.CommandSender sender = commandSender instanceof ProxiedPlayer ? new BungeeServerPlayer((ProxiedPlayer) commandSender) : new BungeeCommandSender(commandSender);
        commandManager.getCommandByName("changepassword").execute(sender, args);
    }
}
