// Stand-in for the Bukkit API: a player has clicked a slot of the inventory they have open.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
    private final InventoryView view;
    private final int slot;
    private final Player whoClicked;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int slot, Player whoClicked) {
        this.view = view;
        this.slot = slot;
        this.whoClicked = whoClicked;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public InventoryView getView() {
        return view;
    }

    public int getSlot() {
        return slot;
    }

    /** The open inventory when the slot lies in it, else null. */
    public Inventory getClickedInventory() {
        return slot >= 0 && slot < view.getTopInventory().getSize() ? view.getTopInventory() : null;
    }

    public ItemStack getCurrentItem() {
        return getClickedInventory() == null ? null : getClickedInventory().getItem(slot);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
