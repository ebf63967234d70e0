// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.attribute;

/** Player attributes with their base values. */
public enum Attribute {
    MOVEMENT_SPEED(0.1), MAX_HEALTH(20), ATTACK_DAMAGE(1), ARMOR(0);

    private final double defaultValue;

    Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
