/*
 * Wraps an ORMLite connection source and the DAO for the protected_players table, keyed by the
 * account's lower-cased name. The constructor creates the table if it is absent before building
 * the DAO, so a brand-new database file works at once; if either step fails, it throws
 * SQLException.
 */
package com.veltano.beacmcauth.api.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import lombok.Getter;

@Getter
public class Database {

    private final ConnectionSource connectionSource;
    private final Dao<ProtectedPlayer, String> protectedPlayerDao;

    public Database(ConnectionSource connectionSource) throws SQLException {
        this.connectionSource = connectionSource;
        TableUtils.createTableIfNotExists(connectionSource, ProtectedPlayer.class);
        this.protectedPlayerDao = DaoManager.createDao(connectionSource, ProtectedPlayer.class);
    }
}
