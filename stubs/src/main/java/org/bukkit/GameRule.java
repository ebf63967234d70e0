// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit;

/** A world game rule with its default value. */
public final class GameRule<T> {

    public static final GameRule<Boolean> DO_TILE_DROPS = new GameRule<>("doTileDrops", Boolean.TRUE);

    private final String name;
    private final T defaultValue;

    private GameRule(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    /** The rule of that name, as the gamerule command takes it, or null. */
    public static GameRule<?> getByName(String name) {
        return DO_TILE_DROPS.name.equals(name) ? DO_TILE_DROPS : null;
    }
}
