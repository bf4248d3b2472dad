/*
 * Runs the plugin from target/classes inside the Server class with a temporary world folder, types
 * console lines through dispatch and checks the captured output. One local HTTP server built by
 * WebServer answers both the update and the cloud endpoints, which the plugin finds through the
 * grammarfix.updateUrl and grammarfix.cloudUrl properties. Each run() ends with stop, so the next
 * run() starts a new server on the same folder. A config() call made before that start sets the
 * config.yml the new server finds.
 */
package dev.norralia.grammarfix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.WebServer;

/**
 * Each test loads the plugin in the stand-in server as its console does and types console lines.
 */
class GrammarFixTest {

    /**
     * JUnit gives each test its own empty folder, so every test begins with no
     * plugins/GrammarFix/config.yml.
     */
    @TempDir
    File dir;
    /**
     * Null between runs; run() starts a server when it finds null.
     */
    private Server server;
    /**
     * Replaced by each start(), so run() returns only what the latest server printed.
     */
    private ByteArrayOutputStream out;

    private static HttpServer web;

    @BeforeAll
    static void startWebStandIn() throws IOException {
        // Port 0 takes a free port; this server reports version 2.0 and answers cloud requests
        // only for the provider default.
        web = WebServer.start(0, "2.0", "default");
    }

    @AfterAll
    static void stopWebStandIn() {
        web.stop(0);
    }

    @BeforeEach
    void pointAtWebStandIn() {
        // updateCheck and cloudPass point these at other servers, so each test points them back at
        // the shared one.
        System.setProperty("grammarfix.updateUrl", address(web));
        System.setProperty("grammarfix.cloudUrl", address(web));
        // With it cleared, Server.getVersion reports 1.16.5.
        System.clearProperty("minecraft.version");
    }

    private static String address(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void start() throws Exception {
        out = new ByteArrayOutputStream();
        // Building the Server makes it the one Bukkit.getServer() returns, which the plugin's
        // fields need; autoflush and UTF-8 keep the section signs comparable in the asserts.
        server = new Server(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
        // Needs the built classes and plugin.yml in target/classes.
        server.load(new File("target/classes"));
    }

    // Starts the server unless started, types the lines, stops it and returns all it printed.
    private String run(String... lines) throws Exception {
        // A test may call start() itself first, to change a player before any line is typed.
        if (server == null)
            start();
        for (String line : lines)
            server.dispatch(line);
        // stop disables the plugin and waits for its async tasks, so update-check messages are
        // already in out when it is read.
        server.dispatch("stop");
        server = null;
        return out.toString(StandardCharsets.UTF_8);
    }

    private void config(String yaml) throws IOException {
        File file = new File(dir, "plugins/GrammarFix/config.yml");
        // The plugin folder may not exist yet when a test writes config before the first start.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), yaml);
    }

    @Test
    void startWritesConfigAndWarnsOfAnOldOne() throws Exception {
        // In an empty folder the plugin writes its default config, which says version 5.
        String output = run();
        assertTrue(output.contains("Enabled GrammarFix v1.0"));
        assertFalse(output.contains("Found old config"));
        assertTrue(Files.readString(new File(dir, "plugins/GrammarFix/config.yml").toPath()).contains("version: 5"));

        // Version 4 is older than 5, so the next start warns.
        config("version: 4\n");
        assertTrue(run().contains("[WARNING] [GrammarFix] Found old config! Current version: 4. Latest version: 5"));
    }

    @Test
    void chatIsFixed() throws Exception {
        assertTrue(run("join Alice", "chat Alice i dont beleive its winter in antartica")
                .contains("<Alice> I don't believe its Winter in Antarctica."));
        // Alice has not joined this second server, yet her chat is fixed; the $ and the backslash,
        // special in regex replacements, come through unchanged.
        assertTrue(run("chat Alice ok.$ so.\\ yes").contains("<Alice> Ok.$ So.\\ Yes."));
    }

    @Test
    void chatGates() throws Exception {
        // With enabled false, chat passes through untouched even after a join.
        config("enabled: false\n");
        assertTrue(run("join Alice", "chat Alice i dont know").contains("<Alice> i dont know"));

        // Grammar off keeps "dont", while capitalising and the final period still apply.
        config("fixes:\n  grammar: false\n  spelling: true\n  casing: true\n  capitalize: true\n  period: true\n");
        assertTrue(run("chat Alice i dont know").contains("<Alice> I dont know."));

        config("version: 5\n");
        // Started early so the permission can be set on this server's Alice before run() types the
        // line; false overrides the plugin.yml default.
        start();
        server.getPlayer("Alice").addAttachment(null, "grammarfix.use", false);
        assertTrue(run("chat Alice i dont know").contains("<Alice> i dont know"));
    }

    @Test
    void joinEnablesFixesAndKeepsAToggle() throws Exception {
        // Alice chats before joining and stays unfixed; Bob turns fixes off, joins again, and
        // stays off.
        String output = run("chat Alice i dont know", "join Alice", "chat Alice i dont know", "join Bob", "chat Bob i dont know",
                "chat Bob /grammarfix toggle", "join Bob", "chat Bob i know");
        assertTrue(output.contains("Alice joined the game"));
        // The newline proves the line ends with no period added.
        assertTrue(output.contains("<Alice> i dont know\n"));
        assertTrue(output.contains("<Alice> I don't know."));
        assertTrue(output.contains("<Bob> I don't know."));
        assertTrue(output.contains("<Bob> i know\n"));
    }

    @Test
    void toggle() throws Exception {
        String output = run("join Alice", "chat Alice /grammarfix toggle", "chat Alice i dont know",
                "chat Alice /grammarfix toggle", "chat Alice i dont know", "grammarfix toggle");
        assertTrue(output.contains("GrammarFix has been disabled for you.\n<Alice> i dont know\n"));
        assertTrue(output.contains("GrammarFix has been enabled for you.\n[INFO] [GrammarFix] test\n<Alice> I don't know.\n"));
        // The console's toggle gets the usage line, printed without a "[to" prefix, just before
        // stop disables the plugin.
        assertTrue(output.contains("/grammarfix <reload|toggle|help>\n[INFO] [GrammarFix] Disabled GrammarFix v1.0\n"));
    }

    @Test
    void reload() throws Exception {
        String output = run("grammarfix reload", "chat Bob /grammarfix reload", "op Bob", "chat Bob /grammarfix reload");
        assertTrue(output.contains("[INFO] [GrammarFix] Reloaded GrammarFix v1.0"));
        // The op notice directly follows Bob's usage line, so his first reload did nothing else.
        assertTrue(output.contains("[to Bob] /grammarfix <reload|toggle|help>\nMade Bob a server operator"));
        assertTrue(output.contains("[to Bob] \u00a77[\u00a7bGrammarFix\u00a77] \u00a7fReloaded GrammarFix v1.0"));

        start();
        // Written after start, so only the reload can pick up the separator; &c becomes the
        // section-sign code for red.
        config("separator: '&c=='\n");
        assertTrue(run("grammarfix reload", "chat Bob /grammarfix help").contains("[to Bob] \u00a7c==\u00a7f\nGrammarFix"));
    }

    @Test
    void help() throws Exception {
        String output = run("chat Alice /grammarfix help");
        assertTrue(output.contains("[to Alice] \u00a77-------------------------"));
        assertTrue(output.contains("/grammarfix toggle\u00a77 - Toggle GF on/off"));
    }

    @Test
    void tabCompletion() throws Exception {
        // "RE" matches reload, an empty first argument matches all three, and a second argument
        // gets none; the split keeps trailing empty words.
        assertTrue(run("tab Alice grammarfix RE", "tab Alice grammarfix ", "tab Alice grammarfix reload ")
                .contains("[reload]\n[reload, toggle, help]\n[]\n"));
    }

    @Test
    void updateCheck() throws Exception {
        // On 1.8.8 the checker runs, and the newer 2.0 from the shared server gives a warning and
        // an info line.
        System.setProperty("minecraft.version", "1.8.8");
        String output = run("grammarfix reload");
        assertTrue(output.contains("[WARNING] [GrammarFix] There is an update available! Current version: 1.0. Latest version: 2.0"));
        assertTrue(output.contains("[INFO] [GrammarFix] There is an update available! Current version: 1.0. Latest version: 2.0"));

        // This server reports 1.0, the plugin's own version, so no update line may appear.
        HttpServer same = WebServer.start(0, "1.0", "default");
        System.setProperty("grammarfix.updateUrl", address(same));
        output = run("grammarfix reload");
        same.stop(0);
        assertTrue(output.contains("Reloaded GrammarFix"));
        assertFalse(output.contains("update"));

        System.setProperty("grammarfix.updateUrl", address(web));
        // On 1.16.5 the checker turns itself off even though the shared server reports 2.0.
        System.setProperty("minecraft.version", "1.16.5");
        output = run("grammarfix reload");
        assertTrue(output.contains("Version checker is unsupported on 1.16, disabling..."));
        assertFalse(output.contains("update"));
    }

    @Test
    void cloudPass() throws Exception {
        config("cloud:\n  enabled: true\n  provider: default\n");
        // The web server collapses each run of spaces for provider default, and the local fixes do
        // the rest.
        assertTrue(run("join Alice", "chat Alice i  dont   know").contains("<Alice> I don't know.\n"));

        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            // Status 200 with length -1 sends an empty body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // With an empty reply or an address on port 1, the spaces stay, but the local fixes still
        // apply.
        for (String url : new String[]{address(empty), "http://127.0.0.1:1"}) {
            System.setProperty("grammarfix.cloudUrl", url);
            assertTrue(run("chat Alice i  dont   know").contains("<Alice> I  don't   know.\n"), url);
        }
        empty.stop(0);

        System.setProperty("grammarfix.cloudUrl", address(web));
        // For any provider other than default the web server answers {}, so the spaces stay.
        config("cloud:\n  enabled: true\n  provider: other\n");
        assertTrue(run("chat Alice i  dont   know").contains("<Alice> I  don't   know.\n"));
    }
}
