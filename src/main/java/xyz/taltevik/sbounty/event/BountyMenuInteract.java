/*
 * Keeps players from moving items in the bounty menu and handles its paging buttons. A click
 * counts as a menu click when the clicked inventory's name, with colors stripped, contains the
 * stripped BountyMenu.Title; every such click with an item under the cursor is cancelled. Pages
 * come from BountyMenu.buildPages(), which is called again on each navigation.
 */
package xyz.taltevik.sbounty.event;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

import xyz.taltevik.sbounty.SBounty;
import xyz.taltevik.sbounty.menu.BountyMenu;

public class BountyMenuInteract implements Listener {

    private SBounty sBounty = SBounty.getInstance();

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();
        String configName = ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', sBounty.fileManager.getConfig().getString("BountyMenu.Title")));
        if(e.getClickedInventory() != null && e.getCurrentItem() != null) {
            if(ChatColor.stripColor(e.getClickedInventory().getName()).contains(configName)) {
                // Only a top inventory larger than 9 slots is treated as paged, where slots 45, 49
                // and 53 act as previous, close and next.
                if(e.getView().getTopInventory().getSize() > 9) {
                    // The page number is the second word of the item name in slot 49
                    String pNum = ChatColor.stripColor(e.getView().getTopInventory().getItem(49).getItemMeta().getDisplayName()).split(" ")[1];
                    int page = Integer.parseInt(pNum);
                    // Page n sits at index n-1, so index page opens the next one; on page 2 of 3
                    // pages, 3 <= 3 opens index 2, while on page 3 nothing opens.
                    if(e.getSlot() == 53) {
                        if(page + 1 <= BountyMenu.buildPages().size()) {
                            p.openInventory(BountyMenu.buildPages().get(page));
                            e.setCancelled(true);
                        } else {
                            e.setCancelled(true);
                        }
                    } else if(e.getSlot() == 45) {
                        // Page n is index n-1, so the previous page is index n-2; page 1 has none.
                        if(page - 2 >= 0) {
                            p.openInventory(BountyMenu.buildPages().get(page - 2));
                            e.setCancelled(true);
                        } else {
                            e.setCancelled(true);
                        }
                    } else if(e.getSlot() == 49) {
                        p.closeInventory();
                        e.setCancelled(true);
                    } else {
                        e.setCancelled(true);
                    }
                } else {
                    e.setCancelled(true);
                }
            }
        }
    }

}
