/*
 * One stored account row, whose id column is the name; register stores it as key(name), so lookups
 * match whatever case a player types.
 */
package com.veltano.beacmcauth.api.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Locale;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@DatabaseTable(tableName = "protected_players")
public class ProtectedPlayer {

    @DatabaseField(id = true)
    private String name;
    @DatabaseField
    private String password;
    @DatabaseField
    private String secret;
    @DatabaseField
    private String email;
    @DatabaseField
    private String lastIp;
    @DatabaseField
    private boolean premium;

    /**
     * Uses Locale.ROOT so the key doesn't depend on the server's default locale, e.g. "Ann"
     * becomes "ann".
     */
    public static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }
}
