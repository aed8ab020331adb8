/*
 * Implements the auth commands as a fixed name-to-Command map. Each entry wraps an Action in
 * command(), which checks whether only players may run it and whether it needs a login. command()
 * then loads the sender's account by lower-cased name, null for the console or an unregistered
 * player, and turns any SQLException into a logged error and a chat reply. Passwords and secrets
 * are stored as salt$digest, using a random 16-byte salt and SHA-256 over salt plus text. enter
 * and leave move players between the lobby and the first auth server while updating the shared
 * logged-in set.
 */
package com.veltano.beacmcauth.core.command;

import static com.veltano.beacmcauth.api.database.ProtectedPlayer.key;
import static java.util.Map.entry;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.veltano.beacmcauth.api.command.Command;
import com.veltano.beacmcauth.api.command.CommandManager;
import com.veltano.beacmcauth.api.command.CommandSender;
import com.veltano.beacmcauth.api.database.ProtectedPlayer;
import com.veltano.beacmcauth.api.player.ServerPlayer;
import com.veltano.beacmcauth.core.BaseVeltanoAuth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.HexFormat;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

@RequiredArgsConstructor
public class BaseCommandManager implements CommandManager {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final HexFormat HEX = HexFormat.of();

    private final BaseVeltanoAuth auth;
    /**
     * Built in a field initializer, which runs before the constructor assigns auth; this works
     * because the lambdas read auth only when a command runs. The two flags are (playersOnly,
     * needsLogin), so alts and auth run for any sender here. The map is immutable, and get with an
     * unknown name gives null.
     */
    private final Map<String, Command> commands = Map.ofEntries(
            entry("login", command(true, false, this::login)),
            entry("register", command(true, false, this::register)),
            entry("link", command(true, false, this::link)),
            entry("logout", command(true, true, (sender, account, args) -> leave((ServerPlayer) sender, "Logged out."))),
            entry("changepassword", command(true, true, this::changePassword)),
            entry("email", command(true, true, this::email)),
            entry("secret", command(true, true, this::secret)),
            entry("premium", command(true, true, premium(true))),
            entry("crack", command(true, true, premium(false))),
            entry("alts", command(false, false, this::alts)),
            entry("auth", command(false, false, this::auth)));

    @Override
    public Command getCommandByName(String name) {
        return commands.get(name);
    }

    /**
     * Like Command, but also receives the loaded account and may throw SQLException, which
     * command() catches.
     */
    private interface Action {
        void run(CommandSender sender, ProtectedPlayer account, String[] args) throws SQLException;
    }

    private Command command(boolean playersOnly, boolean needsLogin, Action action) {
        return (sender, args) -> {
            // A null key marks a sender that isn't a player.
            final String name = sender instanceof ServerPlayer player ? key(player.getName()) : null;
            if (playersOnly && name == null)
                auth.tell(sender, "Only players can use this command.");
            else if (needsLogin && !auth.getLoggedIn().contains(name))
                auth.tell(sender, "You must log in first.");
            else
                try {
                    // The account is reloaded from the database on each run; the console always
                    // gets null.
                    action.run(sender, name == null ? null : dao().queryForId(name), args);
                } catch (SQLException e) {
                    auth.getServerLogger().error("A command failed", e);
                    auth.tell(sender, "A database error occurred.");
                }
        };
    }

    /**
     * Checks in order: registered, at least one argument, the password, then the secret if one is
     * set. e.g. with a secret set, "/login pw" gives "Wrong secret." even when pw is right; words
     * after the second are ignored.
     */
    private void login(CommandSender sender, ProtectedPlayer account, String[] args) throws SQLException {
        if (account == null)
            auth.tell(sender, "Register first: /register <password> <password>");
        else if (args.length < 1)
            auth.tell(sender, "Usage: /login <password> [secret]");
        else if (!matches(args[0], account.getPassword()))
            auth.tell(sender, "Wrong password.");
        else if (account.getSecret() != null && (args.length < 2 || !matches(args[1], account.getSecret())))
            auth.tell(sender, "Wrong secret.");
        else
            enter((ServerPlayer) sender, account, "Logged in.");
    }

    /**
     * Needs exactly two equal words. It creates the row with the lower-cased name, a salted hash,
     * no secret, email or IP, and premium off, then logs in at once.
     */
    private void register(CommandSender sender, ProtectedPlayer account, String[] args) throws SQLException {
        if (account != null)
            auth.tell(sender, "You are already registered.");
        else if (args.length != 2)
            auth.tell(sender, "Usage: /register <password> <password>");
        else if (!args[0].equals(args[1]))
            auth.tell(sender, "The passwords do not match.");
        else {
            final ServerPlayer player = (ServerPlayer) sender;
            final ProtectedPlayer created = new ProtectedPlayer(key(player.getName()), hash(args[0]), null, null, null, false);
            dao().create(created);
            enter(player, created, "Registered and logged in.");
        }
    }

    /**
     * logIn runs first, so if saving fails, the player gets neither the message nor the move to
     * the lobby.
     */
    private void enter(ServerPlayer player, ProtectedPlayer account, String text) throws SQLException {
        auth.logIn(player, account);
        auth.tell(player, text);
        player.connect(auth.getConfig().getLobbyServer());
    }

    /**
     * Ends the session and sends the player to the first auth server, where AuthListener holds
     * them until the next login; the account row is left as it is.
     */
    private void leave(ServerPlayer player, String text) {
        auth.getLoggedIn().remove(key(player.getName()));
        auth.tell(player, text);
        player.connect(auth.getConfig().getAuthServers().get(0));
    }

    private void link(CommandSender sender, ProtectedPlayer account, String[] args) {
        auth.tell(sender, String.format(auth.getConfig().getLink(), ((ServerPlayer) sender).getName()));
    }

    /**
     * Needs the old password to match; the new one gets a fresh salt.
     */
    private void changePassword(CommandSender sender, ProtectedPlayer account, String[] args) throws SQLException {
        if (args.length != 2)
            auth.tell(sender, "Usage: /changepassword <old> <new>");
        else if (!matches(args[0], account.getPassword()))
            auth.tell(sender, "Wrong password.");
        else {
            account.setPassword(hash(args[1]));
            save(sender, account, "Password changed.");
        }
    }

    private void email(CommandSender sender, ProtectedPlayer account, String[] args) throws SQLException {
        if (args.length != 1 || !args[0].matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            auth.tell(sender, "Usage: /email <address>");
        else {
            account.setEmail(args[0]);
            save(sender, account, "Email set to " + args[0] + ".");
        }
    }

    private void secret(CommandSender sender, ProtectedPlayer account, String[] args) throws SQLException {
        if (args.length != 1)
            auth.tell(sender, "Usage: /secret <word>");
        else {
            // Hashed like a password; setting it again replaces the old secret, and /login then
            // wants it as the second word.
            account.setSecret(hash(args[0]));
            save(sender, account, "Secret set: log in with /login <password> <secret>.");
        }
    }

    /**
     * Sets or clears the flag. A premium account is switched to online mode at its next pre-login
     * and logged in automatically at join.
     */
    private Action premium(boolean premium) {
        return (sender, account, args) -> {
            account.setPremium(premium);
            save(sender, account, premium ? "Premium on: from your next join the proxy verifies you." : "Premium off.");
        };
    }

    private void alts(CommandSender sender, ProtectedPlayer ignored, String[] args) throws SQLException {
        // Any argument count but one, or an unknown name, gives a null target and the usage reply.
        final ProtectedPlayer target = args.length == 1 ? dao().queryForId(key(args[0])) : null;
        if (target == null)
            auth.tell(sender, "Usage: /alts <player>");
        else
            auth.tell(sender, "Accounts last seen on " + target.getLastIp() + ": " + dao().queryBuilder().where()
                    .eq("lastIp", new SelectArg(target.getLastIp())).query().stream().map(ProtectedPlayer::getName).collect(Collectors.joining(", ")));
    }

    private void auth(CommandSender sender, ProtectedPlayer ignored, String[] args) throws SQLException {
        // The checks short-circuit, so the delete runs only for a well-formed command; a name with
        // no row deletes 0 rows and gets the usage reply.
        if (args.length != 2 || !args[0].equalsIgnoreCase("unregister") || dao().deleteById(key(args[1])) == 0) {
            auth.tell(sender, "Usage: /auth unregister <player>");
            return;
        }
        // An online player found by the name as typed is logged out and moved to the auth server
        // before the sender hears the confirmation.
        final ServerPlayer player = auth.getProxy().getPlayer(args[1]);
        if (player != null)
            leave(player, "Your account was removed.");
        auth.tell(sender, "Unregistered " + args[1] + ".");
    }

    private void save(CommandSender sender, ProtectedPlayer account, String text) throws SQLException {
        // Writes the whole row; the reply goes out only once the update succeeds.
        dao().update(account);
        auth.tell(sender, text);
    }

    private Dao<ProtectedPlayer, String> dao() {
        return auth.getDatabase().getProtectedPlayerDao();
    }

    private static String hash(String text) {
        final byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        // The 16 salt bytes become 32 lowercase hex characters, so a stored value is salt, "$",
        // then 64 hex characters of digest.
        return hash(text, HEX.formatHex(salt));
    }

    @SneakyThrows
    private static String hash(String text, String salt) {
        // The digest covers the salt's hex text followed by the plain text, both as UTF-8; SHA-256
        // is always present in the JDK, and @SneakyThrows only hides the checked exception.
        return salt + "$" + HEX.formatHex(MessageDigest.getInstance("SHA-256").digest((salt + text).getBytes(StandardCharsets.UTF_8)));
    }

    private static boolean matches(String text, String stored) {
        // Takes the text before the first "$" as the salt, rehashes with it and compares the two
        // full strings with MessageDigest.isEqual.
        return MessageDigest.isEqual(hash(text, stored.split("\\$")[0]).getBytes(), stored.getBytes());
    }
}
