/*
 * Handles the grammarfix command. With no arguments it returns false, which makes the server send
 * the command's usage text. "reload" re-reads the config, repeats the update and config-version
 * checks from enable, rebuilds the prefix, and reports success or the caught exception to both
 * sender and log. "help" sends a placeholder line.
 */
package dev.norralia.listeners;

import dev.norralia.GrammarFix;
import dev.norralia.grammarfix.UpdateChecker;

import java.util.Objects;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class Commands implements CommandExecutor {

    private GrammarFix plugin;
    public Commands(GrammarFix plugin) {
        this.plugin = plugin;
    }

    public boolean onCommand(@NotNull CommandSender sender, Command command, @NotNull String label, @NotNull String[] args) {

        if(command.getName().equalsIgnoreCase("grammarfix")) {

            Logger log = plugin.log;

            if(args.length == 0) { return false; }

            if(args[0].equalsIgnoreCase("reload")) {

                log.info("Reloading GrammarFix v" + plugin.version);

                try {
                    // Chat reads its switches from the config on each message, so the reloaded
                    // values apply from the next chat line.
                    plugin.reloadConfig();

                    // Update checker
                    new UpdateChecker(plugin, 72862).getVersion(latestVersion -> {
                        if(!plugin.version.equals(latestVersion)) {
                            log.info("There is an update available! Current version: " + plugin.version + ". Latest version: " + latestVersion);
                        }
                    });

                    // Config
                    plugin.saveDefaultConfig();

                    // Compares the version fields set when the plugin object was built; this
                    // method does not reassign them.
                    if (plugin.currentConfigVersion != plugin.latestConfigVersion) {
                        log.info("Found old config! Config version: " + plugin.currentConfigVersion + ". Latest version: " + plugin.latestConfigVersion);
                        log.info("To fix this, make a backup of your old config, delete the file, reload the plugin, then transfer values from the old config to the new one.");
                    }

                    // requireNonNull turns a missing prefix key into an exception caught below, so
                    // the sender gets a failure message instead of prefix becoming null.
                    plugin.prefix = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(plugin.getConfig().getString("prefix")));

                    sender.sendMessage(plugin.prefix + "Successfully reloaded GrammarFix v" + plugin.version);
                    log.info("Reloaded GrammarFix v" + plugin.version);
                } catch (Exception error) {
                    sender.sendMessage(plugin.prefix + "Failed to reload GrammarFix v" + plugin.version + ": " + ChatColor.RED + error);
                    log.severe("Failed to reload GrammarFix v" + plugin.version + ": " + error);
                    // Returning false here also makes the server send the usage text after the
                    // failure message.
                    return false;
                }
            }
            // This is a separate check, not an else-if; any first argument other than reload or
            // help falls through to return true with no reply.
            if(args[0].equalsIgnoreCase("help")) {
                sender.sendMessage(plugin.prefix + "Currently, there is nothing to display.");
            }
        }

        return true;
    }
}
