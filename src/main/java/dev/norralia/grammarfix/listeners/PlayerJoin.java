/*
 * Seeds each joining player's per-player switch as enabled, so chat fixes apply by default until
 * the player toggles them off.
 */
package dev.norralia.grammarfix.listeners;

import dev.norralia.grammarfix.GrammarFix;
import dev.norralia.grammarfix.PerPlayerConfig;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoin implements Listener {

    private final GrammarFix plugin;

    public PlayerJoin(GrammarFix plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs on every join. createPlayer stores a player who has no entry yet.
     */
    @EventHandler
    public void playerJoin(PlayerJoinEvent e) {
            // A new instance is built per join so it reads the current file before checking for
            // the entry.
            PerPlayerConfig player = new PerPlayerConfig(e.getPlayer().getUniqueId(), plugin);
            player.createPlayer(e.getPlayer());
    }
}
