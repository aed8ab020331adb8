/*
 * One runnable command, given its sender and argument words.
 */
package com.veltano.beacmcauth.api.command;

public interface Command {

    void execute(CommandSender sender, String[] args);
}
