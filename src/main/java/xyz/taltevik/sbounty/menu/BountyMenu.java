/*
 * Builds the bounty list menu as a list of chest inventories, one per page, from the entries under
 * "Bounty" in the bounty file. Each entry becomes a player head named after the player and showing
 * the bounty value as currency. Pages hold 45 heads each, and each one gets previous, page-number
 * and next items on its bottom row. With no entries, a single empty 9-slot page is returned
 * instead.
 */
package xyz.taltevik.sbounty.menu;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

import xyz.taltevik.sbounty.SBounty;

public class BountyMenu {
    /**
     * This is set when the class loads, so SBounty.getInstance() must already return the plugin
     * before BountyMenu is first used.
     */
    private static SBounty sBounty = SBounty.getInstance();

    public static List<Inventory> buildPages() {
        List<Inventory> inventories = new ArrayList<>();

        ArrayList<String> entryKey = new ArrayList<>(sBounty.fileManager.getBounty().getConfigurationSection("Bounty.").getKeys(false));

        int invSize = 54;
        int firstPage = 1;
        int itemsToAdd = entryKey.size();

        // The page count rounds up, so 46 entries give ceil(1.02) = 2 pages and 0 entries give 0.
        int invNeeded = (int) Math.ceil(itemsToAdd / 45.0);

        // With no entries there is one small page and no navigation items.
        if (invNeeded == 0) {
            inventories.add(Bukkit.createInventory(null, 9, ChatColor.translateAlternateColorCodes('&', sBounty.fileManager.getConfig().getString("BountyMenu.Title"))));
            return inventories;
        }

        for (int i = 0; i < invNeeded; i++) {
            Inventory inv = Bukkit.createInventory(null, invSize, ChatColor.translateAlternateColorCodes('&', sBounty.fileManager.getConfig().getString("BountyMenu.Title")));

            int pNumber = i + 1;
            // Each page holds 45 entries; the bottom row is reserved for navigation
            int start = 0;
            if (pNumber > firstPage){
                // For page 3 of 100 entries, start is 90 and end is min(135, 100) = 100, so the
                // last page holds only 10 heads.
                start = 45*(pNumber-1);
            }
            int end;
            if (pNumber > firstPage){
                end = Math.min(45*pNumber, itemsToAdd);
            } else {
                end = Math.min(45, itemsToAdd);
            }

            for (int in = start; in < end; in++){
                String key = entryKey.get(in);
                // Damage value 3 selects the player-head variant of the legacy skull item, so the
                // SkullMeta owner can show that player's face.
                ItemStack item = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
                SkullMeta meta = (SkullMeta) item.getItemMeta();
                // Each key is the UUID of the player with the bounty.
                meta.setOwner(Bukkit.getOfflinePlayer(UUID.fromString(key)).getName());
                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&f" + Bukkit.getOfflinePlayer(UUID.fromString(key)).getName() + " Bounty"));
                ArrayList<String> lore = new ArrayList<>();
                lore.add(ChatColor.translateAlternateColorCodes('&', " "));
                // The currency format follows the server JVM's default locale, so the symbol and
                // separators depend on the host.
                lore.add(ChatColor.translateAlternateColorCodes('&', "&6Bounty Value: &a" + NumberFormat.getCurrencyInstance().format(sBounty.fileManager.getBounty().getDouble("Bounty." + key + ".Value"))));
                meta.setLore(lore);
                meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);
                item.setItemMeta(meta);
                // Subtracting start maps the entry index to a slot on its page; for example, index
                // 50 on page 2 goes to slot 50 - 45 = 5.
                if (in < 45){
                    inv.setItem(in, item);
                } else {
                    inv.setItem(in-start, item);
                }
            }

            ItemStack prev = new ItemStack(Material.IRON_DOOR, 1);
            ItemMeta prevMeta = prev.getItemMeta();
            prevMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&cPrevious Page"));
            prev.setItemMeta(prevMeta);

            ItemStack current = new ItemStack(Material.BARRIER, 1);
            ItemMeta currentMeta = prev.getItemMeta();
            currentMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&6Page " + pNumber + " &7/ " + invNeeded));
            current.setItemMeta(currentMeta);

            ItemStack next = new ItemStack(Material.IRON_DOOR, 1);
            ItemMeta nextMeta = prev.getItemMeta();
            nextMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&cNext Page"));
            next.setItemMeta(nextMeta);

            // Slots 45, 49 and 53 are the first, middle and last slots of the sixth row, which the
            // heads never reach.
            inv.setItem(45, prev);
            inv.setItem(49, current);
            inv.setItem(53, next);

            inventories.add(inv);
        }
        return inventories;
    }
}
