// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.inventory;

public enum EquipmentSlotGroup {
    ANY
}
