// Stand-in for the Bukkit API: an item lying in the world, which prints its removal.
package org.bukkit.entity;

import org.bukkit.Bukkit;

public class Item {
    private final int id;
    private int pickupDelay;

    public Item(int id) {
        this.id = id;
    }

    public void setPickupDelay(int ticks) {
        pickupDelay = ticks;
    }

    public void remove() {
        System.out.println("[tick " + Bukkit.getScheduler().getCurrentTick() + "] removed item " + id);
    }
}
