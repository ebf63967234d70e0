// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public final class BlockBreakEvent extends Event {

    private final Block block;
    private final Player player;
    private final boolean dropItems;

    public BlockBreakEvent(Block block, Player player, boolean dropItems) {
        this.block = block;
        this.player = player;
        this.dropItems = dropItems;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isDropItems() {
        return dropItems;
    }
}
