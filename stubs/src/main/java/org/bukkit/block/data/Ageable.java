// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.block.data;

import org.bukkit.Material;

/** The data of a crop: its age and the material's maximum age. */
public final class Ageable extends BlockData {

    private final int age;

    public Ageable(Material material, int age) {
        super(material);
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public int getMaximumAge() {
        return getMaterial().getMaxAge();
    }
}
