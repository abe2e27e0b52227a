// Stand-in for the Bukkit API: the server's players, commands, plug-in manager, services and scheduler.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final Map<UUID, OfflinePlayer> known = new HashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World();
    private final CommandSender console = message -> System.out.println("[Console] " + ChatColor.stripColor(message));

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld() {
        return world;
    }

    public Collection<Player> getOnlinePlayers() {
        return online.values();
    }

    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    /** The online player of that name, else an offline one with the UUID an offline-mode server gives. */
    public OfflinePlayer getOfflinePlayer(String name) {
        for (Player player : online.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return known.computeIfAbsent(id, key -> new OfflinePlayer(name, key));
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        return known.getOrDefault(id, new OfflinePlayer(null, id));
    }

    /** The same player object comes back on each join, with its permissions. */
    public Player join(String name) {
        OfflinePlayer offline = getOfflinePlayer(name);
        Player player = offline instanceof Player ? (Player) offline : new Player(offline.getName(), offline.getUniqueId());
        known.put(player.getUniqueId(), player);
        online.put(player.getUniqueId(), player);
        return player;
    }

    public void quit(Player player) {
        online.remove(player.getUniqueId());
    }

    public Command getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public void registerCommand(Command command) {
        commands.put(command.getName().toLowerCase(), command);
    }

    /** Runs a command line, without its slash, as the sender; commands are found case-insensitively. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        Command command = getPluginCommand(words[0]);
        // A disabled plug-in's command also ends here as an unknown command, where Bukkit reports
        // that the plug-in is disabled. The executor's own return value is not used, so a false
        // from it prints no usage line.
        if (command == null || !command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return true;
    }
}
