// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A player on the server. What the player is sent prints as "[name] text". */
public final class Player extends Entity implements CommandSender {

    private final Server server;
    private final String name;
    private final UUID uuid;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private int level;
    private double health = 20;
    private int foodLevel = 20;
    private GameMode gameMode = GameMode.SURVIVAL;
    private InventoryView openView;

    public Player(Server server, String name, boolean op) {
        super(new Location(server.getWorld(), 0, 64, 0));
        this.server = server;
        this.name = name;
        this.op = op;
        // As an offline-mode server makes it, so the same name keeps its UUID across restarts.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    /** Online while it is the server's current player of that name. */
    public boolean isOnline() {
        return server.getPlayerExact(name) == this;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(permission, op);
    }

    /**
     * Only the sound's name is printed, and the location, volume and pitch are ignored, unlike
     * Bukkit, which plays the sound at that location for the player's client.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[" + name + "] sound " + sound);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    public double getHealth() {
        return health;
    }

    /**
     * Any value is stored without a range check, unlike Bukkit, which throws
     * IllegalArgumentException when health is below 0 or above the player's maximum health.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView openInventory(Inventory top) {
        openView = new InventoryView(this, top, inventory);
        return openView;
    }

    /** The open chest view, or null. */
    public InventoryView getOpenInventory() {
        return openView;
    }

    /** Sends the inventory to the player's client: here, a line on the console. */
    public void updateInventory() {
        server.print("[" + name + "] inventory updated");
    }
}
