/*
 * Runs the built plug-in end to end and checks what it prints and saves. Each test starts a
 * separate JVM in its own temporary folder and writes a script of console lines to its standard
 * input: joins, quits, commands as a player or the console, balances, grants, clicks, ticks and
 * kills. The test then checks the printed transcript and the YAML files left under
 * plugins/SBounty. host builds the class path, passes the update address through the updater.url
 * system property, ends the input with stop, and fails the test on a non-zero exit or any
 * error-like text. Tests that call host twice on the same folder see what survives a restart.
 */
package xyz.taltevik.sbounty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpServer;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Each test starts the stand-in server on target/classes in a folder of its own and acts as players would. */
class SBountyTest {
    /**
     * Port 9 on the loopback address, where the update check is expected to get no answer, so
     * plain runs never reach the public update address and report that they could not check.
     */
    private static final String NO_UPDATE_SERVER = "http://127.0.0.1:9/";
    /**
     * Built the same way Server.getOfflinePlayer builds an offline player's UUID, so it matches
     * the key Bob's bounty is saved under in Bounty.yml.
     */
    private static final String BOB = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(StandardCharsets.UTF_8)).toString();

    @TempDir
    Path dir;

    private String run(String... lines) throws Exception {
        return host(NO_UPDATE_SERVER, "", lines);
    }

    /** Types the lines and stop into the console host, and returns all it printed; it must end cleanly. */
    private String host(String updaterUrl, String option, String... lines) throws Exception {
        // Only the folders or jars holding the Bukkit classes and SnakeYAML go on the class path;
        // the plug-in's own folder is passed as an argument to the host instead.
        String classPath = new File(Bukkit.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator
                + new File(Yaml.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String plugin = new File(SBounty.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // The working directory is the test's folder, so plugins/SBounty is created there; merging
        // stderr into stdout lets stack traces reach the transcript and trip the error check
        // below.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dupdater.url=" + updaterUrl,
                "-cp", classPath, "stubs.ConsoleHost", plugin, option).directory(dir.toFile()).redirectErrorStream(true).start();
        // The whole script is written before any output is read, always ending with stop so the
        // host can exit.
        process.getOutputStream().write((String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        // Closing stdin marks the end of the script for the child.
        process.getOutputStream().close();
        // Blocks until the child closes its output, which normally means it has exited; reading
        // before waitFor keeps the child from stalling on a full output pipe.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), out);
        // (?s) lets .* cross line breaks, so any of these words anywhere in the transcript fails
        // the test, with the transcript as the message.
        assertFalse(out.matches("(?s).*(Error: |Could not pass|failed: |Exception).*"), out);
        return out;
    }

    /**
     * Only valid after a run has created the plug-in's folder inside dir.
     */
    private String file(String name) throws Exception {
        return Files.readString(dir.resolve("plugins/SBounty/" + name));
    }

    /**
     * Uses the test JVM's default locale, for example 250 gives $250.00 in a US locale, so
     * expected messages follow the same currency format as the plug-in's output.
     */
    private static String money(double value) {
        return NumberFormat.getCurrencyInstance().format(value);
    }

    /**
     * Keeps whole lines that match the regex in order, joined by \n with no trailing newline.
     */
    private static String lines(String out, String regex) {
        return out.lines().filter(line -> line.matches(regex)).collect(Collectors.joining("\n"));
    }

    @Test
    void enableCreatesTheFilesAndKeepsEditedOnes() throws Exception {
        // The first run on an empty folder creates config.yml and an empty Bounty.yml.
        run();
        assertTrue(file("Bounty.yml").contains("Bounty: {}"));
        // The edited prefix must survive the second start, so enabling does not overwrite an
        // existing config.yml.
        Files.writeString(dir.resolve("plugins/SBounty/config.yml"), file("config.yml").replace("SBounty&8]", "Edited&8]"));
        // Mixed-case BOUNTY must still find the command, and an unknown sub-command gives the
        // short usage line.
        assertTrue(run("join Alice", "as Alice BOUNTY foo").contains("[Alice] [Edited] Wrong use of command. Use /Bounty View"));
    }

    @Test
    void enableWithoutEconomyDisablesThePlugin() throws Exception {
        // With --no-economy the plug-in disables itself on enable, so the later bounty command
        // counts as unknown.
        String out = host(NO_UPDATE_SERVER, "--no-economy", "join Alice", "as Alice bounty view");
        assertTrue(out.contains("[Console] [!] BPerm [!] Disabled due to no vault dependency\n[SBounty] Disabling SBounty"), out);
        assertTrue(out.contains("[Alice] Unknown command."), out);
    }

    @Test
    void updateCheckComparesTheLatestVersionWithPluginYml() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // An array so the handler lambda sees the value changed between the two runs.
        String[] latest = {"1.1"};
        List<String> asked = new ArrayList<>();
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            // Only the first line is compared with the version, so the trailing notes line must be
            // ignored.
            byte[] body = (latest[0] + "\nnotes\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update?resource=";
        try {
            // 1.1 differs from the plugin.yml version, so an update is reported; 1.0 below matches
            // it and is reported as current.
            assertTrue(host(url, "").contains("[SBounty] New version found. Please update using:"));
            latest[0] = "1.0";
            assertTrue(host(url, "").contains("[SBounty] No new version found"));
        } finally {
            server.stop(0);
        }
        // Each start asks exactly once, with resource id 68876 appended to the given address.
        assertEquals(List.of("/update?resource=68876", "/update?resource=68876"), asked);
        // The server is stopped by now, so the connection fails and the failure message is printed
        // without an error line.
        assertTrue(host(url, "").contains("[SBounty] Unable to check for new update."));
    }

    @Test
    void addPlacesABounty() throws Exception {
        // The leading slash is accepted; Alice pays 250 of 1000, leaving 750.
        String out = run("balance Alice 1000", "join Alice", "join Bob", "as Alice /bounty add Bob 250", "balance Alice");
        String broadcast = "[SBounty] Alice put a bounty of " + money(250) + " on Bob.";
        // The broadcast reaches every online player in join order, then the sender alone gets the
        // confirmation.
        assertTrue(out.contains("[Alice] " + broadcast + "\n[Bob] " + broadcast + "\n[Alice] [SBounty] You put a bounty of "
                + money(250) + " on Bob.\nAlice has 750.0"), out);
        // Bounties are keyed by UUID with the value saved as a double.
        assertTrue(file("Bounty.yml").contains(BOB + ":\n    Value: 250.0"));
    }

    @Test
    void addRaisesAnExistingBounty() throws Exception {
        // The second add raises the same bounty: 250 + 100 = 350, and Alice is left with 1000 −
        // 350 = 650.
        String out = run("balance Alice 1000", "join Alice", "join Bob", "as Alice bounty add Bob 250", "as Alice bounty add Bob 100",
                "balance Alice");
        String broadcast = "[SBounty] Alice raised the bounty on Bob to " + money(350) + ".";
        assertTrue(out.contains("[Alice] " + broadcast + "\n[Bob] " + broadcast + "\n[Alice] [SBounty] You raised the bounty on Bob to "
                + money(350) + ".\nAlice has 650.0"), out);
        assertTrue(file("Bounty.yml").contains(BOB + ":\n    Value: 350.0"));
    }

    @Test
    void addRefusesWrongUse() throws Exception {
        // Bob joins and quits so that he exists offline, while Nobody never joined. Then come, in
        // order, a non-number, 99 below the 100 minimum, 200 over the 150 balance, a bounty on
        // herself, the console, a bare bounty and a command with too many words. Each of these is
        // refused and the balance stays 150. The final add of 100 succeeds and leaves 50.
        String out = run("balance Alice 150", "join Bob", "quit Bob", "join Alice", "as Alice bounty add Nobody 100",
                "as Alice bounty add Bob ten", "as Alice bounty add Bob 99", "as Alice bounty add Bob 200", "as Alice bounty add Alice 100", "console bounty view", "as Alice bounty",
                "as Alice bounty add Bob 100 now", "as Alice bounty list", "balance Alice", "as Alice bounty add Bob 100", "balance Alice");
        String usage = "[Alice] [SBounty] Wrong use of command. Use one of the following\n[Alice] [SBounty] - /Bounty View\n"
                + "[Alice] [SBounty] - /Bounty add [player] [amount]\n";
        // The offset 22 is the length of "Alice joined the game\n", so only output after Alice's
        // join is compared; Bob is offline, so the broadcast reaches Alice alone.
        assertEquals("[Alice] [SBounty] That player does not exist.\n"
                + "[Alice] [SBounty] The bounty must be a whole number of at least %Bounty_Min%.\n"
                + "[Alice] [SBounty] The bounty must be a whole number of at least " + money(100) + ".\n"
                + "[Alice] [SBounty] You do not have enough money.\n"
                + "[Alice] [SBounty] You cannot put a bounty on yourself.\n"
                + "[Console] [SBounty] This is a player only command.\n"
                + usage + usage
                + "[Alice] [SBounty] Wrong use of command. Use /Bounty View\n"
                + "Alice has 150.0\n"
                + "[Alice] [SBounty] Alice put a bounty of " + money(100) + " on Bob.\n"
                + "[Alice] [SBounty] You put a bounty of " + money(100) + " on Bob.\n"
                + "Alice has 50.0\n[SBounty] Disabling SBounty\n", out.substring(out.indexOf("Alice joined the game\n") + 22));
    }

    @Test
    void viewShowsOneSkullPerBounty() throws Exception {
        String out = run("balance Alice 1000", "join Alice", "join Bob", "as Alice bounty view", "as Alice bounty add Bob 350",
                "as Alice bounty view");
        // With no bounties the menu has 9 slots; the first add follows straight after it.
        assertTrue(out.contains("[Alice] opened \"Bounties\" (9 slots)\n[Alice] [SBounty] Alice put"), out);
        // One bounty gives a 54-slot menu with the skull in slot 0 and the buttons in slots 45, 49
        // and 53.
        assertTrue(out.contains("[Alice] opened \"Bounties\" (54 slots)\n  slot 0: Bob Bounty |   | Bounty Value: " + money(350)
                + "\n  slot 45: Previous Page\n  slot 49: Page 1 / 1\n  slot 53: Next Page\n"), out);
    }

    @Test
    void menuButtonsTurnPagesAndEveryClickIsCancelled() throws Exception {
        // 46 bounties of 100 use up exactly the 4600 balance.
        List<String> actions = new ArrayList<>(List.of("balance Alice 4600", "join Alice"));
        for (int i = 1; i <= 46; i++) {
            actions.addAll(List.of("join P" + i, "as Alice bounty add P" + i + " 100"));
        }
        // Previous on page 1 and a skull click change nothing; Next goes to page 2, a second Next
        // on the last page stays, Previous returns to page 1, and slot 49 closes the menu.
        actions.addAll(List.of("as Alice bounty view", "click Alice 45", "click Alice 0", "click Alice 53", "click Alice 53",
                "click Alice 45", "click Alice 49"));
        String out = run(actions.toArray(new String[0]));
        // P46 opening page 2 shows that page 1 holds 45 bounties, slots 0 to 44.
        String page1 = "[Alice] opened \"Bounties\" (54 slots)\n  slot 0: P1 Bounty |   | Bounty Value: " + money(100) + "\n  slot 49: Page 1 / 2\n";
        // The filter keeps Alice's opened, click and closed lines and only slots 0 and 49, so
        // every click is seen cancelled whether or not it did anything.
        assertEquals(page1 + "[Alice] click on slot 45 cancelled\n[Alice] click on slot 0 cancelled\n"
                + "[Alice] opened \"Bounties\" (54 slots)\n  slot 0: P46 Bounty |   | Bounty Value: " + money(100) + "\n  slot 49: Page 2 / 2\n"
                + "[Alice] click on slot 53 cancelled\n[Alice] click on slot 53 cancelled\n" + page1
                + "[Alice] click on slot 45 cancelled\n[Alice] closed the inventory\n[Alice] click on slot 49 cancelled",
                lines(out, "\\[Alice\\] [ocl].*|  slot (0|49):.*"));
    }

    @Test
    void toggleNeedsPermissionAndSavesTheTrailFlag() throws Exception {
        // The first toggle has no permission and changes nothing; the second, after the grant,
        // turns the trail on.
        String out = run("join Alice", "as Alice bounty trail toggle", "grant Alice Bounty.Toggle", "as Alice bounty trail toggle");
        assertTrue(out.contains("[Alice] [SBounty] You do not have permission to toggle the Bounty Item Trail.\n"
                + "[Alice] [SBounty] You have toggled the Bounty Item Trail ON"), out);
        // The flag is written to config.yml, and the next run on the same folder reads it, so one
        // toggle turns it off.
        assertTrue(file("config.yml").contains("Enabled: true"));
        assertTrue(run("join Alice", "grant Alice Bounty.Toggle", "as Alice bounty trail toggle").contains("Trail OFF"));
        assertTrue(file("config.yml").contains("Enabled: false"));
    }

    @Test
    void trailFollowsHuntedPlayersUntilTheyQuitOrItIsTurnedOff() throws Exception {
        // Alice toggles the trail on, then Bob quits at tick 4 and rejoins at tick 44. Drops come
        // every 2 ticks while Bob is online, so none fall while he is away. After the toggle off,
        // 10 more ticks drop nothing.
        String out = run("balance Alice 1000", "join Alice", "join Bob", "grant Alice Bounty.Toggle", "as Alice bounty trail toggle",
                "as Alice bounty add Bob 250", "tick 4", "quit Bob", "tick 40", "join Bob", "tick 2", "as Alice bounty trail toggle", "tick 10");
        // The drop height is 66.0, two above the 64 the players stand at.
        String drop = ": GOLD_INGOT:0 at 0.5, 66.0, 0.5\n";
        // Each item is removed 40 ticks after it drops: item 1 at 2 and 42, item 2 at 4 and 44.
        // The last line is trimmed because lines() leaves no trailing newline.
        assertEquals("[tick 2] dropped item 1" + drop + "[tick 4] dropped item 2" + drop + "[tick 42] removed item 1\n"
                + "[tick 44] removed item 2\n[tick 46] dropped item 3" + drop.trim(), lines(out, "\\[tick.*"));
    }

    @Test
    void killerIsPaidTheBounty() throws Exception {
        // A death with no killer pays nothing; when Alice kills Bob she gets the 250 back, 750 +
        // 250 = 1000.
        String out = run("balance Alice 1000", "join Alice", "join Bob", "as Alice bounty add Bob 250", "kill Bob", "kill Bob Alice",
                "balance Alice");
        String paid = "[SBounty] Alice killed Bob and claimed the bounty of " + money(250) + ".";
        assertTrue(out.contains("Bob died\nBob was slain by Alice\n[Alice] " + paid + "\n[Bob] " + paid + "\nAlice has 1000.0"), out);
        // A claimed bounty is removed from Bounty.yml.
        assertFalse(file("Bounty.yml").contains(BOB));
    }

    @Test
    void stopDisablesThePlugin() throws Exception {
        // The disable message is the last thing printed, so stop shuts the plug-in down before the
        // host exits.
        assertTrue(run("join Alice").endsWith("Alice joined the game\n[SBounty] Disabling SBounty\n"));
    }
}
