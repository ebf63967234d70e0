// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.enchantments;

public enum Enchantment {
    SILK_TOUCH
}
