/*
 * Plugin entry point: on enable it requires a Vault economy provider, checks for updates,
 * publishes itself as the static instance, loads files through FileManager, then registers the
 * Bounty command and three listeners. The command and listeners read getInstance() and its
 * fileManager in their field initializers, so the instance and file setup must be in place before
 * they are constructed. activeBountyTrail maps a player's UUID to the scheduler task id of their
 * item trail; the command and join listener write it, and the kill, quit and toggle code cancel
 * from it.
 */
package xyz.taltevik.sbounty;

import java.util.HashMap;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import xyz.taltevik.sbounty.command.BountyCmd;
import xyz.taltevik.sbounty.event.BountyKill;
import xyz.taltevik.sbounty.event.BountyMenuInteract;
import xyz.taltevik.sbounty.event.PlayerJoin;
import xyz.taltevik.sbounty.method.FileManager;
import xyz.taltevik.sbounty.method.Updater;

public final class SBounty extends JavaPlugin {

    /**
     * Null until onEnable gets past the economy check, and reset to null in onDisable.
     */
    private static SBounty sBounty;

    public FileManager fileManager;
    public HashMap<UUID, Integer> activeBountyTrail;
    public static SBounty getInstance() {
        return sBounty;
    }
    public Economy economy = null;

    @Override
    public void onEnable() {
        // Without an economy the plugin disables itself and returns before any command or listener
        // is registered.
        if (!setupEconomy()) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&c[!] BPerm [!] Disabled due to no vault dependency"));
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        // Any failure in the update check is only logged; enabling carries on.
        try {
            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&dSBounty&8]&6 Checking for updates..."));
            Updater update = new Updater(this, 68876);
            if (update.checkForUpdates()) {
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&dSBounty&8]&6 New version found. Please update using:"));
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&dSBounty&8]&6 https://www.spigotmc.org/resources/sbounty.68876/"));
            } else {
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&dSBounty&8]&c No new version found"));
            }
        } catch (Exception e) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&dSBounty&8]&c Unable to check for new update."));
        }
        SBounty.sBounty = this;
        this.fileManager = new FileManager();
        this.fileManager.setup(this);
        this.activeBountyTrail = new HashMap<>();
        this.getCommand("Bounty").setExecutor(new BountyCmd());
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new PlayerJoin(), this);
        pm.registerEvents(new BountyMenuInteract(), this);
        pm.registerEvents(new BountyKill(), this);
    }

    @Override
    public void onDisable() {
        this.fileManager = null;
        // Not created when the plugin is disabled early for a missing economy
        if (this.activeBountyTrail != null) {
            this.activeBountyTrail.clear();
        }
        this.activeBountyTrail = null;
        SBounty.sBounty = null;
    }

    /**
     * Looks up the registered Vault Economy provider; returns false when none is registered or its
     * provider is null, which leaves economy null.
     */
    private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }
        return (economy != null);
    }
}
