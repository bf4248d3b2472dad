// Stand-in for a Bukkit server (see the README): no server is served by a registry reached here.
// It loads one plugin jar as a server does, then reads console lines on standard input:
//   any server command (grammarfix reload), run as the console
//   join NAME | op NAME | chat NAME TEXT (TEXT starting with / runs that command as NAME)
//   tab NAME COMMAND ARGS... (prints the completions) | stop
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Server is an interface in Bukkit; this stub is a class that also runs the console loop in main.
 */
public class Server {

    private final File worldContainer;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            print(message);
        }
    };
    private PluginDescriptionFile description;
    private JavaPlugin plugin;

    public Server(File worldContainer, PrintStream out) {
        this.worldContainer = worldContainer;
        this.out = out;
        // Each new Server replaces the previous one here, while Bukkit.setServer throws once a
        // server is set.
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("run"), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); ; line = in.readLine()) {
            try {
                if (!server.dispatch(line == null ? "stop" : line))
                    return;
            } catch (Exception e) {
                e.printStackTrace(server.out);
            }
        }
    }

    // Reads plugin.yml from the jar (or class folder), builds the main class, makes its data folder
    // and enables it.
    public void load(File jar) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
        description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        description.getCommands().forEach((name, values) -> commands.put(name.toLowerCase(), new PluginCommand(name, (String) values.get("usage"))));
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.getDataFolder().mkdirs();
        plugin.onEnable();
    }

    // One console line; false once the server has stopped.
    public boolean dispatch(String line) throws Exception {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "stop":
                plugin.onDisable();
                scheduler.shutdown();
                return false;
            case "join":
                pluginManager.callEvent(new PlayerJoinEvent(getPlayer(words[1])));
                print(words[1] + " joined the game");
                break;
            case "op":
                getPlayer(words[1]).setOp(true);
                print("Made " + words[1] + " a server operator");
                break;
            case "chat":
                if (words[2].startsWith("/")) {
                    command(getPlayer(words[1]), words[2].substring(1));
                } else {
                    AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(getPlayer(words[1]), words[2]);
                    pluginManager.callEvent(event);
                    // The stub always prints "<name> message" and cannot cancel, unlike Bukkit,
                    // which formats the line with the event's format.
                    print("<" + words[1] + "> " + event.getMessage());
                }
                break;
            case "tab":
                String[] typed = words[2].split(" ", -1);
                PluginCommand command = getPluginCommand(typed[0]);
                print(String.valueOf(command.getTabCompleter().onTabComplete(getPlayer(words[1]), command, typed[0], Arrays.copyOfRange(typed, 1, typed.length))));
                break;
            default:
                command(console, line);
        }
        return true;
    }

    private void command(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null)
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)) && command.getUsage() != null)
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
    }

    public synchronized void print(String line) {
        out.println(line);
    }

    public Player getPlayer(String name) {
        // Unknown names create a player here, where Bukkit returns null for a player who is not
        // online.
        return players.computeIfAbsent(name, Player::new);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    // The permission's default in plugin.yml: true, op, or op where plugin.yml doesn't name it.
    public String getPermissionDefault(String name) {
        return String.valueOf(description.getPermissions().getOrDefault(name, Map.of()).getOrDefault("default", "op"));
    }

    public String getVersion() {
        // A fixed text around the minecraft.version property, 1.16.5 when the property is unset.
        return "git-StandIn (MC: " + System.getProperty("minecraft.version", "1.16.5") + ")";
    }

    public File getWorldContainer() {
        return worldContainer;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
