// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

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
}
