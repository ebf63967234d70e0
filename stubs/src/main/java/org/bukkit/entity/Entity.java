// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/** Something in a world at a location: a player or a dropped item. */
public class Entity {

    private final Location location;

    public Entity(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** A copy, since Location.add moves the location it is called on. */
    public Location getLocation() {
        return location.clone();
    }
}
