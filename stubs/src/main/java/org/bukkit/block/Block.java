// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public final class Block {

    private final Material type;
    private final BlockData data;
    private final Location location;

    public Block(Material type, BlockData data, Location location) {
        this.type = type;
        this.data = data;
        this.location = location;
    }

    public Material getType() {
        return type;
    }

    public BlockData getBlockData() {
        return data;
    }

    /** A copy, since Location.add moves the location it is called on. */
    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** Whether the tool harvests this block: an ore needs a pickaxe of its tier, other blocks anything. */
    public boolean isPreferredTool(ItemStack tool) {
        int needed = switch (type) {
            case COAL_ORE, DEEPSLATE_COAL_ORE, NETHER_GOLD_ORE, NETHER_QUARTZ_ORE -> 1;
            case IRON_ORE, DEEPSLATE_IRON_ORE, COPPER_ORE, DEEPSLATE_COPPER_ORE, LAPIS_ORE, DEEPSLATE_LAPIS_ORE -> 2;
            case GOLD_ORE, DEEPSLATE_GOLD_ORE, DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, EMERALD_ORE,
                    DEEPSLATE_EMERALD_ORE, REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE -> 3;
            case ANCIENT_DEBRIS -> 4;
            default -> 0;
        };
        int level = tool == null ? 0 : switch (tool.getType()) {
            case GOLDEN_PICKAXE -> 1;
            case DIAMOND_PICKAXE -> 4;
            default -> 0;
        };
        return level >= needed;
    }
}
