// Stand-in for Bukkit's API (see the README).
package org.bukkit.event;

public interface Listener {
}
