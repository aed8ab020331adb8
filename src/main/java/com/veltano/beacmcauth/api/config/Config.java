/*
 * Settings read from config.yml by SnakeYAML, which fills these private fields directly because
 * BaseVeltanoAuth sets field bean access; Lombok adds only getters. The first authServers entry
 * receives logged-out players, and link is a String.format pattern given the player's name.
 */
package com.veltano.beacmcauth.api.config;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
public class Config {

    private DatabaseSettings databaseSettings;
    private List<String> authServers;
    private String lobbyServer;
    private String linkCommand;
    private String link;
    private boolean debug;

    @Getter
    public static class DatabaseSettings {
        private DatabaseType type;
    }

    @Getter
    @RequiredArgsConstructor
    public enum DatabaseType {
        SQLITE("sqlite-jdbc.jar", "org.sqlite.JDBC");

        private final String driverJar;
        private final String driverClass;
    }
}
