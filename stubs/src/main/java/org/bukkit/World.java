// Stand-in for the Bukkit API: the one world, which prints each item dropped in it.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private int lastItemId;

    public Item dropItemNaturally(Location location, ItemStack stack) {
        Item item = new Item(++lastItemId);
        System.out.println("[tick " + Bukkit.getScheduler().getCurrentTick() + "] dropped item " + lastItemId + ": "
                + stack.getType() + ":" + stack.getDurability() + " at " + location);
        return item;
    }
}
