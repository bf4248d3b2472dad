package dev.norralia.grammarfix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test loads the plugin in the stand-in server as its console does and types console lines.
 */
class GrammarFixTest {

    @TempDir
    File dir;
    private Server server;
    private ByteArrayOutputStream out;

    @BeforeAll
    static void nothingListensForUpdates() {
        System.setProperty("grammarfix.updateUrl", "http://127.0.0.1:1");
    }

    private void start() throws Exception {
        out = new ByteArrayOutputStream();
        server = new Server(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
        server.load(new File("target/classes"));
    }

    // Starts the server unless started, types the lines, stops it and returns all it printed.
    private String run(String... lines) throws Exception {
        if (server == null)
            start();
        for (String line : lines)
            server.dispatch(line);
        server.dispatch("stop");
        server = null;
        return out.toString(StandardCharsets.UTF_8);
    }

    private void config(String yaml) throws IOException {
        File file = new File(dir, "plugins/GrammarFix/config.yml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), yaml);
    }

    @Test
    void startWritesConfigAndWarnsOfAnOldOne() throws Exception {
        String output = run();
        assertTrue(output.contains("Enabled GrammarFix v1.0"));
        assertFalse(output.contains("Found old config"));
        assertTrue(Files.readString(new File(dir, "plugins/GrammarFix/config.yml").toPath()).contains("version: 5"));

        config("version: 4\n");
        assertTrue(run().contains("[WARNING] [GrammarFix] Found old config! Current version: 4. Latest version: 5"));
    }

    @Test
    void chatIsFixed() throws Exception {
        assertTrue(run("join Alice", "chat Alice i dont beleive its winter in antartica")
                .contains("<Alice> I don't believe its Winter in Antarctica."));
    }

    @Test
    void chatGates() throws Exception {
        config("enabled: false\n");
        assertTrue(run("join Alice", "chat Alice i dont know").contains("<Alice> i dont know"));

        config("fixes:\n  grammar: false\n  spelling: true\n  casing: true\n  capitalize: true\n  period: true\n");
        assertTrue(run("chat Alice i dont know").contains("<Alice> I dont know."));

        config("version: 5\n");
        start();
        server.getPlayer("Alice").addAttachment(null, "grammarfix.use", false);
        assertTrue(run("chat Alice i dont know").contains("<Alice> i dont know"));
    }

    @Test
    void joinEnablesFixesAndKeepsAToggle() throws Exception {
        String output = run("chat Alice i dont know", "join Alice", "chat Alice i dont know", "join Bob", "chat Bob i dont know",
                "chat Bob /grammarfix toggle", "join Bob", "chat Bob i know");
        assertTrue(output.contains("Alice joined the game"));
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
        assertTrue(output.contains("/grammarfix <reload|toggle|help>\n[INFO] [GrammarFix] Disabled GrammarFix v1.0\n"));
    }

    @Test
    void reload() throws Exception {
        String output = run("grammarfix reload", "chat Bob /grammarfix reload", "op Bob", "chat Bob /grammarfix reload");
        assertTrue(output.contains("[INFO] [GrammarFix] Reloaded GrammarFix v1.0"));
        assertTrue(output.contains("[to Bob] /grammarfix <reload|toggle|help>\nMade Bob a server operator"));
        assertTrue(output.contains("[to Bob] \u00a77[\u00a7bGrammarFix\u00a77] \u00a7fReloaded GrammarFix v1.0"));

        start();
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
        assertTrue(run("tab Alice grammarfix RE", "tab Alice grammarfix ", "tab Alice grammarfix reload ")
                .contains("[reload]\n[reload, toggle, help]\n[]\n"));
    }
}
