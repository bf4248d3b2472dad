/*
 * Sets up the chat-fixing plugin when the server enables it. It first asks an update checker for
 * the latest published version and logs a notice if that differs from this build's version. Next
 * it writes the default config if none exists and warns when the config's version number differs
 * from the expected one. Finally it binds the grammarfix command to a Commands executor and builds
 * a Chat listener, which registers itself. Its public fields (logger, version, prefix, config
 * version numbers) are read by those two classes, and the reload command reassigns prefix.
 */
package dev.norralia;

import dev.norralia.grammarfix.UpdateChecker;
import dev.norralia.listeners.Chat;
import dev.norralia.listeners.Commands;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class GrammarFix extends JavaPlugin implements Listener {

    private PluginDescriptionFile description = getDescription();
    public Logger log = getLogger();
    public String version = description.getVersion();
    /**
     * Built from the config when the plugin object is constructed, turning '&' colour codes into
     * section-sign codes, so "&a[GF] " becomes a green "[GF] "; the reload command rebuilds it the
     * same way.
     */
    public String prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix"));

    /**
     * The config layout version this build expects; a different number in the file's version key
     * only produces a log warning and never stops loading.
     */
    public int latestConfigVersion = 1;
    public int currentConfigVersion = getConfig().getInt("version");

    public void onEnable() {

        // Update checker
        UpdateChecker updateChecker = new UpdateChecker(this, 72862);
        // The callback gets the latest version as a string and compares it by exact text, so any
        // difference, newer or older, triggers the notice.
        updateChecker.getVersion(latestVersion -> {
            if(!version.equals(latestVersion)) {
                log.info("There is an update available! Current version: " + version + ". Latest version: " + latestVersion);
                log.info("Download link: https://www.spigotmc.org/resources/grammarfix.72862/");
            }
        });

        // Config
        saveDefaultConfig();

        if(currentConfigVersion != latestConfigVersion) {
            log.info("Found old config! Current version: " + currentConfigVersion + ". Latest version: " + latestConfigVersion);
            log.info("To fix this, make a backup of your old config, delete the file, reload the plugin, then transfer values from the old config to the new one.");
        }

        // Commands
        getCommand("grammarfix").setExecutor(new Commands(this));

        // Chat
        new Chat(this);

        log.info("Enabled GrammarFix v" + version);
    }
    public void onDisable() {
        log.info("Disabled GrammarFix v" + version);
    }
}
