/*
 * Drives the plugin end to end through StandInProxy. Each line is a join, chat, console command or
 * quit, and says compares the exact list of lines the proxy printed for that line. One proxy and
 * one database serve every test, so start clears the old files, and each test uses its own player
 * names and addresses to stay independent of the others' order.
 */
package com.veltano.beacmcauth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import bungee.StandInProxy;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BeaCMCAuthIT {

    private static final File DATA = new File("target/plugins/BeaCMCAuth");
    private static StandInProxy proxy;

    @BeforeAll
    static void start() {
        // Removing config.yml makes onEnable copy the bundled default, whose auth and lobby server
        // names and link pattern these expectations rely on.
        new File(DATA, "config.yml").delete();
        new File(DATA, "database.db").delete();
        proxy = StandInProxy.start(DATA.getParentFile());
    }

    /**
     * The order matters: a join prints its prompt before the server move.
     */
    private static void says(String line, String... told) {
        assertEquals(List.of(told), proxy.run(line));
    }

    /**
     * Output is not checked; the player ends logged in on the lobby.
     */
    private static void register(String name, String address) {
        proxy.run("join " + name + " " + address);
        proxy.run(name + " /register pw pw");
    }

    @Test
    void startRegistersEveryLabel() {
        // Each label, short forms included, must reach the player-only check rather than some
        // other reply.
        for (String label : "login log l register reg logout changepassword cpass changepass cp email secret link premium crack".split(" "))
            says("console " + label, "console < Only players can use this command.");
    }

    @Test
    void playersAreHeldOnAuthUntilTheyRegisterOrLogIn() {
        // The join aims at lobby, but AuthListener sends the logged-out player to auth.
        says("join ann", "ann < Register with /register <password> <password>.", "ann -> auth");
        says("ann hello", "ann < You must log in first.");
        says("ann /reg pw other", "ann < The passwords do not match.");
        says("ann /register pw pw", "ann < Registered and logged in.", "ann -> lobby");
        says("ann /register pw pw", "ann < You are already registered.");
        proxy.run("quit ann");
        // quit cleared the session, so a rejoin of the existing account must log in.
        says("join ann", "ann < Log in with /login <password>.", "ann -> auth");
    }

    @Test
    void changePasswordThenLogoutAndLogin() {
        register("bob", "127.0.0.3");
        says("bob /cp wrong new", "bob < Wrong password.");
        says("bob /changepass pw new", "bob < Password changed.");
        says("bob /logout", "bob < Logged out.", "bob -> auth");
        says("bob /log pw", "bob < Wrong password.");
        says("bob /l new", "bob < Logged in.", "bob -> lobby");
    }

    @Test
    void emailLinkAndSecret() {
        register("cid", "127.0.0.4");
        says("cid /email nope", "cid < Usage: /email <address>");
        says("cid /email cid@example.com", "cid < Email set to cid@example.com.");
        says("cid /link", "cid < https://example.com/link?player=cid");
        proxy.run("cid /secret word");
        proxy.run("cid /logout");
        says("cid /login pw", "cid < Wrong secret.");
        says("cid /login pw word", "cid < Logged in.", "cid -> lobby");
    }

    @Test
    void premiumAccountsAreVerifiedByTheProxy() {
        register("eve", "127.0.0.6");
        proxy.run("eve /premium");
        proxy.run("quit eve");
        // Premium switches pre-login to online mode, and the stub refuses a join without the
        // premium word.
        says("join eve 127.0.0.6", "eve refused");
        says("join eve 127.0.0.6 premium", "eve < Premium account verified: you are logged in.", "eve -> lobby");
        proxy.run("eve /crack");
        proxy.run("quit eve");
        // After /crack, the flag is off, so the join falls back to a password login.
        says("join eve 127.0.0.6", "eve < Log in with /login <password>.", "eve -> auth");
    }

    @Test
    void adminsListAltsAndUnregister() {
        register("fay", "127.0.0.7");
        register("gus", "127.0.0.7");
        says("console alts fay", "console < Accounts last seen on 127.0.0.7: fay, gus");
        // The stub denies players beacmcauth.admin, so the proxy answers with its no-permission
        // text.
        says("fay /alts fay", "fay < You do not have permission to execute this command!");
        // gus is online, so he is logged out and moved before the console's confirmation.
        says("console auth unregister gus", "gus < Your account was removed.", "gus -> auth", "console < Unregistered gus.");
        says("console alts gus", "console < Usage: /alts <player>");
        // gus's row is already gone, so the delete removes nothing and the command gives its usage
        // text.
        says("console awauth unregister gus", "console < Usage: /auth unregister <player>");
    }
}
