// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

/** An open window: raw slots 0..top size - 1 are the top inventory, the next ones the player's. */
public final class InventoryView {

    private final Player player;
    private final Inventory top;
    private final Inventory bottom;

    public InventoryView(Player player, Inventory top, Inventory bottom) {
        this.player = player;
        this.top = top;
        this.bottom = bottom;
    }

    public Player getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    /** The inventory that holds a raw slot, or null outside both. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0) return null;
        if (rawSlot < top.getSize()) return top;
        return rawSlot < top.getSize() + bottom.getSize() ? bottom : null;
    }

    /** A raw slot as a slot of the inventory that holds it. */
    public int convertSlot(int rawSlot) {
        return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
    }
}
