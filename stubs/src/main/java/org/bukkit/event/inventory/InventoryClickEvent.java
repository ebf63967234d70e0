// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public final class InventoryClickEvent extends Event {

    private final InventoryView view;
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        this.view = view;
        this.rawSlot = rawSlot;
    }

    public InventoryView getView() {
        return view;
    }

    public Entity getWhoClicked() {
        return view.getPlayer();
    }

    /** The inventory that holds the clicked slot, or null outside both. */
    public Inventory getClickedInventory() {
        return view.getInventory(rawSlot);
    }

    public int getRawSlot() {
        return rawSlot;
    }
}
