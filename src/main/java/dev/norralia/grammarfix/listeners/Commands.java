/*
 * Runs the grammarfix command with the subcommands reload, toggle and help, each behind its own
 * permission. A false return tells Bukkit to show the command's usage. That happens when there are
 * no arguments, a permission is missing, toggle comes from a non-player, or reload fails. Every
 * other path, including an unknown subcommand, ends at true with no reply. Toggle flips the entry
 * kept by PerPlayerConfig, which the chat listener reads again on each message.
 */
package dev.norralia.grammarfix.listeners;

import dev.norralia.grammarfix.GrammarFix;
import dev.norralia.grammarfix.PerPlayerConfig;
import dev.norralia.grammarfix.UpdateChecker;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class Commands implements CommandExecutor {

    private final GrammarFix plugin;
    public Commands(GrammarFix main) {
        plugin = main;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, Command command, @NotNull String label, @NotNull String[] args) {
        //Check if it's the right command & if there are arguments

        if (command.getName().equalsIgnoreCase("grammarfix")) {
            final Logger log = plugin.log;

            //Ditch and return false if no arguments.
            if(args.length == 0)
                return false;

            //Reload: reloads the config and refreshes the prefix and separator.
            if (args[0].equalsIgnoreCase("reload")) {
                // Without the permission this returns false, so the sender sees the usage text
                // rather than a denial message.
                if (!sender.hasPermission("grammarfix.reload"))
                    return false;
                log.info("Reloading GrammarFix v" + plugin.version);
                try {
                    // The config is reloaded first so the prefix and separator read below come
                    // from the new file; saveDefaultConfig then writes config.yml only if it no
                    // longer exists.
                    plugin.reloadConfig();
                    if(plugin.versionChecker){
                        new UpdateChecker(plugin, 72862).getVersion(latestVersion -> {
                            if (!plugin.version.equals(latestVersion))
                                log.info("There is an update available! Current version: " + plugin.version + ". Latest version: " + latestVersion);
                        });
                    }
                    plugin.saveDefaultConfig();

                    if(plugin.currentConfigVersion != plugin.latestConfigVersion) {
                        //Possible old config detected
                        log.info("Found old config! Config version: " + plugin.currentConfigVersion + ". Latest version: " + plugin.latestConfigVersion);
                        log.info("To fix this, make a backup of your old config, delete the file, reload the plugin, then transfer values from the old config to the new one.");
                    }
                    plugin.prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
                    plugin.separator = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("separator"));
                    // Players get a chat reply; console senders rely on the log line that follows.
                    if(sender instanceof Player)
                        sender.sendMessage(plugin.prefix + "Reloaded GrammarFix v" + plugin.version);
                    log.info("Reloaded GrammarFix v" + plugin.version);
                } catch (Exception error) {
                    // Any exception during reload, such as a missing prefix key reaching the color
                    // translation, ends here and returns false after logging.
                    if(sender instanceof Player)
                        sender.sendMessage(plugin.prefix + "Failed to reload GrammarFix v" + plugin.version + ": " + ChatColor.RED + error);
                    log.severe("Failed to reload GrammarFix v" + plugin.version + ": " + error);
                    return false;
                }
            }
            if(args[0].equalsIgnoreCase("toggle")){
                if (!(sender instanceof Player))
                    return false;
                if (!sender.hasPermission("grammarfix.toggle"))
                    return false;
                // A fresh instance rereads playerdata.yml, so the check below sees whatever was
                // last saved, including the entry made on join.
                PerPlayerConfig player = new PerPlayerConfig(((Player) sender).getUniqueId(), plugin);
                // Flips the stored value: a player with no entry reads false, so their first
                // toggle enables rather than disables.
                if (player.getPerPlayer().getBoolean(((Player) sender).getUniqueId() + ".enabled")) {
                    player.setPerPlayer((Player) sender, false);
                    sender.sendMessage(plugin.prefix + "GrammarFix has been disabled for you.");
                    return true;
                } else{
                    player.setPerPlayer((Player) sender, true);
                    sender.sendMessage(plugin.prefix + "GrammarFix has been enabled for you.");
                    return true;
                }
            }
            // Help does not return here; it falls through to the final return true.
            if(args[0].equalsIgnoreCase("help")) {
                if (!sender.hasPermission("grammarfix.help"))
                    return false;
                sender.sendMessage(
                        plugin.separator + ChatColor.WHITE + "\nGrammarFix " + ChatColor.GRAY + "v" + plugin.version + ChatColor.WHITE + " Help\n " + ChatColor.GRAY +
                                "\nCommands:" + ChatColor.WHITE + "\n/grammarfix toggle" + ChatColor.GRAY + " - Toggle GF on/off" +
                                ChatColor.WHITE + "\n/grammarfix reload" + ChatColor.GRAY + " - Reload the config file\n" +
                                plugin.separator);
            }
        }

            // Reached after a successful reload, after help, for an unknown first argument and for
            // any other command name; none of these show usage.
            return true;

    }
}
