// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/** The food level is about to change to getFoodLevel(); the server applies it unless cancelled. */
public final class FoodLevelChangeEvent extends Event {

    private final Entity entity;
    private int level;

    public FoodLevelChangeEvent(Entity entity, int level) {
        this.entity = entity;
        this.level = level;
    }

    public Entity getEntity() {
        return entity;
    }

    public int getFoodLevel() {
        return level;
    }

    public void setFoodLevel(int level) {
        this.level = level;
    }
}
