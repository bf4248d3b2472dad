package dev.norralia.grammarfix;

import dev.norralia.grammarfix.listeners.Chat;
import dev.norralia.grammarfix.listeners.Commands;
import dev.norralia.grammarfix.listeners.PlayerJoin;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class GrammarFix extends JavaPlugin implements Listener {

    private PluginDescriptionFile description = getDescription();
    public final Logger log = getLogger();
    public final String version = description.getVersion();
    /**
     * "&" color codes are translated here. Reload refreshes both.
     */
    public String prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix"));
    public String separator = ChatColor.translateAlternateColorCodes('&', getConfig().getString("separator"));
    public final int latestConfigVersion = 5;
    /**
     * Read once at construction. The reload command compares this same value and never re-reads
     * it.
     */
    public final int currentConfigVersion = getConfig().getInt("version");
    public boolean versionChecker = true;
    /**
     * Takes the major and minor number after "MC: ", a one-digit minor padded to two, so
     * "(MC: 1.8.8)" gives 1.08 and "(MC: 1.16.5)" gives 1.16. Text without that shape throws
     * NumberFormatException while the plugin is constructed.
     */
    public double bukkitVersion = Double.parseDouble(Bukkit.getVersion().replaceAll("(.*MC: )([0-9]+\\.[0-9]+).*\\)", "$2").replaceAll("\\.([0-9])$", ".0$1"));

    // Fired when plugin is first enabled
    @Override
    public void onEnable() {
        // The update check runs only below 1.11. This flag also decides whether the reload command
        // checks.
        if(!(bukkitVersion < 1.11)){
            this.versionChecker = false;
            log.info("Version checker is unsupported on " + bukkitVersion + ", disabling...");
        } else {
            new UpdateChecker(this, 72862).getVersion(latestVersion -> {
                if (!this.version.equals(latestVersion)) {
                    log.warning("There is an update available! Current version: " + this.version + ". Latest version: " + latestVersion);
                    log.warning("Download link: https://www.spigotmc.org/resources/grammarfix.72862/");
                }
            });
        }


        //Create the default config
        saveDefaultConfig();


        if(currentConfigVersion != latestConfigVersion) {
            //Possible old config detected
            log.warning("Found old config! Current version: " + currentConfigVersion + ". Latest version: " + latestConfigVersion);
            log.warning("To fix this, make a backup of your old config, delete the file, reload the plugin, then transfer values from the old config to the new one.");
        }

        //Connecting everything
        getServer().getPluginManager().registerEvents(new PlayerJoin(this),this);
        // Needs a command named like the plugin in plugin.yml, or getCommand returns null.
        getCommand(getName()).setExecutor(new Commands(this));
        getCommand(getName()).setTabCompleter(new TabCompleter());
        // Chat registers itself in its constructor.
        new Chat(this);


        log.info("Enabled GrammarFix v" + version);
    }

    // Fired when plugin is disabled
    @Override
    public void onDisable() {
        log.info("Disabled GrammarFix v" + version);
    }
}
