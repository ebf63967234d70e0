// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A world: its game rules, and the items dropped in it (printed as "drop <amount> <MATERIAL>"). */
public final class World {

    private final Server server;
    private final Map<GameRule<?>, Object> rules = new HashMap<>();

    public World(Server server) {
        this.server = server;
    }

    public Item dropItemNaturally(Location location, ItemStack stack) {
        return dropItem(location, stack);
    }

    public Item dropItem(Location location, ItemStack stack) {
        server.print("drop " + stack.getAmount() + " " + stack.getType());
        return new Item(location, stack.clone());
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) {
        return rules.containsKey(rule) ? (T) rules.get(rule) : rule.getDefaultValue();
    }

    public <T> void setGameRule(GameRule<T> rule, T value) {
        rules.put(rule, value);
    }
}
