/*
 * Resolves a jar under libraries/ in the plugin's data folder, e.g. sqlite-jdbc.jar becomes
 * <dataFolder>/libraries/sqlite-jdbc.jar. It wraps the jar in a new URLClassLoader whose parent is
 * the plugin's loader, and a URL error is rethrown unchecked by @SneakyThrows.
 */
package com.veltano.beacmcauth.bungeecord.library;

import com.veltano.beacmcauth.api.library.LibraryProvider;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import net.md_5.bungee.api.plugin.Plugin;

@RequiredArgsConstructor
public class BungeeLibraryProvider implements LibraryProvider {

    private final Plugin plugin;

    @Override
    @SneakyThrows
    public ClassLoader loadLibrary(String jar) {
        return new URLClassLoader(new URL[]{new File(plugin.getDataFolder(), "libraries/" + jar).toURI().toURL()}, plugin.getClass().getClassLoader());
    }
}
