// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP, BLOCK_NOTE_BLOCK_BASS
}
