// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.potion;

/** Potion effect types: Haste and those that config.yml's examples name. */
public enum PotionEffectType {
    HASTE, NIGHT_VISION;

    public String getName() {
        return name();
    }

    /** The type of that name, or null. */
    public static PotionEffectType getByName(String name) {
        for (PotionEffectType t : values()) {
            if (t.name().equals(name)) return t;
        }
        return null;
    }
}
