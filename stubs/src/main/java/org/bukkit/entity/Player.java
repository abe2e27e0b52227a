// Stand-in for the Bukkit API: an online player, who prints what they are sent and the menus they see.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends OfflinePlayer implements CommandSender {
    private final Set<String> permissions = new HashSet<>();
    private InventoryView openInventory;
    private Player killer;

    public Player(String name, UUID id) {
        super(name, id);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + ChatColor.stripColor(message));
    }

    public void addPermission(String permission) {
        permissions.add(permission.toLowerCase());
    }

    /**
     * Only permissions granted through addPermission count, without Bukkit's operator status or
     * the defaults a plug-in declares.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission.toLowerCase());
    }

    /** Every player stands at the same spot of the one world. */
    public Location getLocation() {
        return new Location(Bukkit.getServer().getWorld(), 0.5, 64, 0.5);
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    /**
     * Null before any menu opens and after one closes, while Bukkit always gives a view, the
     * player's own inventory when nothing else is open.
     */
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    /** Prints the title, size and every filled slot with its name and lore. */
    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory);
        sendMessage("opened \"" + inventory.getName() + "\" (" + inventory.getSize() + " slots)");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                StringBuilder line = new StringBuilder("  slot " + slot + ": " + item.getItemMeta().getDisplayName());
                if (item.getItemMeta().getLore() != null) {
                    for (String lore : item.getItemMeta().getLore()) {
                        line.append(" | ").append(lore);
                    }
                }
                System.out.println(ChatColor.stripColor(line.toString()));
            }
        }
        return openInventory;
    }

    public void closeInventory() {
        openInventory = null;
        sendMessage("closed the inventory");
    }
}
