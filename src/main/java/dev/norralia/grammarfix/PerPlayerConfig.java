/*
 * Keeps each player's on/off switch in playerdata.yml under the plugin data folder, as the boolean
 * key "<uuid>.enabled". The constructor loads the file once, so every instance is a snapshot read
 * at creation. createPlayer seeds a missing entry as true and setPerPlayer writes a value, each
 * saving the whole file right away. Save failures are logged as severe and never thrown to
 * callers.
 */
package dev.norralia.grammarfix;

import java.io.File;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PerPlayerConfig {

    private GrammarFix plugin;
    private UUID uuid;
    private File perPlayerFile;
    private File perPlayerFolder;
    private FileConfiguration perPlayer;
    public PerPlayerConfig(UUID uuid, GrammarFix plugin) {
        this.plugin = plugin;

        this.uuid = uuid;
        this.perPlayerFile = new File(this.plugin.getDataFolder(), "playerdata.yml");

        // A missing file loads as an empty configuration, so a player never stored reads false for
        // enabled.
        this.perPlayer = YamlConfiguration.loadConfiguration(perPlayerFile);
    }
    public void createPlayer (Player p){
        Logger log = plugin.log;
        // Writes only for a player without an entry, so a toggled-off player stays off.
        if(!perPlayer.contains(p.getUniqueId() + ".enabled")){
            try {
                perPlayer.set(p.getUniqueId() + ".enabled", true);
                perPlayer.save(perPlayerFile);
            } catch(Exception e) {
                log.severe("Error creating player configuration file: " + e);
            }
        }
    }

    public FileConfiguration getPerPlayer() {
        return perPlayer;
    }
    public void setPerPlayer(Player player, boolean value) {
        perPlayer.set(player.getUniqueId() + ".enabled",value);
        savePerPlayer();
    }

    public void savePerPlayer() {
        Logger log = plugin.log;
        try {
            getPerPlayer().save(this.perPlayerFile);
        } catch(Exception e) {
            log.severe("Error saving player configuration file: " + e);
        }
    }
}
