// Stand-in for Bukkit's API (see the README): an offline-mode player of the stand-in server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Player implements CommandSender {

    private final String name;
    private final UUID uuid;
    private final Map<String, Boolean> attachments = new HashMap<>();
    private boolean op;

    public Player(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    // What a permissions plugin would set; it overrides the default from plugin.yml.
    public void addAttachment(JavaPlugin plugin, String name, boolean value) {
        attachments.put(name, value);
    }

    @Override
    public boolean hasPermission(String name) {
        if (attachments.containsKey(name))
            return attachments.get(name);
        String value = Bukkit.getServer().getPermissionDefault(name);
        // Only true and op defaults grant; a not op default denies everyone here, unlike Bukkit,
        // which grants it to non-operators.
        return value.equals("true") || value.equals("op") && op;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[to " + name + "] " + message);
    }
}
