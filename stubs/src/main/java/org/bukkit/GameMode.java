// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
