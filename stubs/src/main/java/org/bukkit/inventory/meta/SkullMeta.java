// Stand-in for the Bukkit API: the meta of a player's head, with its owner.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {
    private String owner;

    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }
}
