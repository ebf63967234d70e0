// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.inventory;

import org.bukkit.Material;

/** A player's 36 slots; the main hand is slot 0, the held hotbar slot. */
public final class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(null, 36, "Inventory");
    }

    /** The held stack, or AIR when the hand is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack held = getItem(0);
        return held != null ? held : new ItemStack(Material.AIR);
    }
}
