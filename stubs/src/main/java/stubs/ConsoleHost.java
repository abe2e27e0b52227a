// Stand-in for a Minecraft server: loads a plug-in as a server does and takes one player or console action a line.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class ConsoleHost {
    private static final String ACTIONS = "Actions: join <player> | quit <player> | balance <player> [amount] | grant <player> <permission>"
            + " | as <player> <command> | console <command> | click <player> <slot> | kill <player> [killer] | tick <n> | stop";

    /** Arguments: the plug-in's jar or classes folder, then --no-economy to start without Vault's economy. */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("Usage: ConsoleHost <plug-in jar or classes folder> [--no-economy]");
            return;
        }
        Server server = new Server();
        Bukkit.setServer(server);
        if (!Arrays.asList(args).contains("--no-economy")) {
            server.getServicesManager().register(Economy.class, new Economy());
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, ConsoleHost.class.getClassLoader());
        PluginDescriptionFile description;
        try (InputStream stream = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(stream);
        }
        // Unlike a server, this loads a single plug-in and calls no onLoad before enabling it.
        Plugin plugin = (Plugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File("plugins", description.getName()));
        for (String name : description.getCommands().keySet()) {
            server.registerCommand(new Command(name, plugin));
        }
        System.out.println("[" + description.getName() + "] Enabling " + description.getName() + " v" + description.getVersion());
        plugin.setEnabled(true);
        System.out.println(ACTIONS);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
            try {
                if (!line.trim().isEmpty()) {
                    act(server, line.trim());
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        server.getPluginManager().disablePlugin(plugin);
    }

    private static void act(Server server, String line) {
        String[] words = line.split(" +", 3);
        switch (words[0]) {
            case "join":
                Player joined = server.join(words[1]);
                // The join line is printed before the event, whereas a server broadcasts the join
                // message after calling PlayerJoinEvent.
                System.out.println(joined.getName() + " joined the game");
                server.getPluginManager().callEvent(new PlayerJoinEvent(joined));
                break;
            case "quit":
                Player leaving = online(server, words[1]);
                server.getPluginManager().callEvent(new PlayerQuitEvent(leaving));
                server.quit(leaving);
                System.out.println(leaving.getName() + " left the game");
                break;
            case "balance":
                OfflinePlayer owner = server.getOfflinePlayer(words[1]);
                Economy economy = server.getServicesManager().getRegistration(Economy.class).getProvider();
                if (words.length > 2) {
                    economy.depositPlayer(owner, Double.parseDouble(words[2]) - economy.getBalance(owner));
                }
                System.out.println(owner.getName() + " has " + economy.getBalance(owner));
                break;
            case "grant":
                online(server, words[1]).addPermission(words[2]);
                break;
            case "as":
                server.dispatchCommand(online(server, words[1]), words[2].replaceFirst("^/", ""));
                break;
            case "console":
                server.dispatchCommand(server.getConsoleSender(), line.substring("console".length()).trim().replaceFirst("^/", ""));
                break;
            case "click":
                Player clicker = online(server, words[1]);
                if (clicker.getOpenInventory() == null) {
                    throw new IllegalStateException(clicker.getName() + " has no inventory open");
                }
                InventoryClickEvent click = new InventoryClickEvent(clicker.getOpenInventory(), Integer.parseInt(words[2]), clicker);
                server.getPluginManager().callEvent(click);
                System.out.println("[" + clicker.getName() + "] click on slot " + words[2] + (click.isCancelled() ? " cancelled" : " not cancelled"));
                break;
            case "kill":
                Player dead = online(server, words[1]);
                dead.setKiller(words.length > 2 ? online(server, words[2]) : null);
                // The death line is printed before the event, whereas a server broadcasts the
                // death message after calling PlayerDeathEvent.
                System.out.println(dead.getName() + (words.length > 2 ? " was slain by " + words[2] : " died"));
                server.getPluginManager().callEvent(new PlayerDeathEvent(dead));
                dead.setKiller(null);
                break;
            case "tick":
                server.getScheduler().advance(Long.parseLong(words[1]));
                break;
            default:
                System.out.println(ACTIONS);
        }
    }

    private static Player online(Server server, String name) {
        OfflinePlayer player = server.getOfflinePlayer(name);
        if (!player.isOnline()) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player.getPlayer();
    }
}
