/*
 * Looks up a command by name; an unknown name gives null.
 */
package com.veltano.beacmcauth.api.command;

public interface CommandManager {

    Command getCommandByName(String name);
}
