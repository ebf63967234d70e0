package com.jalretor.skilltree;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Purchase / level bookkeeping. The source of truth for a player's progress is
 * {@link PlayerDataStore}. This class only validates a purchase (afford check,
 * max check), deducts the cost, advances the tier and re-applies effects.
 *
 * Which behaviour a skill grants is declared by its {@link SkillDefinition}
 * (default or custom) - this class is effect-agnostic.
 */
public final class SkillManager {

    /**
     * Only SUCCESS means anything changed. Every other result returns before any cost is taken.
     */
    public enum Result {
        SUCCESS,
        ALREADY_MAX,
        DISABLED,
        CANNOT_AFFORD,
        ERROR
    }

    private final SkillTree plugin;
    private final SkillConfig config;
    private final PlayerDataStore store;
    private final EffectApplier effects;

    public SkillManager(SkillTree plugin, SkillConfig config,
                        PlayerDataStore store, EffectApplier effects) {
        this.plugin = plugin;
        this.config = config;
        this.store = store;
        this.effects = effects;
    }

    /* ======================================================================
     * Queries
     * ==================================================================== */

    public int tier(UUID uuid, SkillType type) {
        return store.tier(uuid, type);
    }

    public int tier(UUID uuid, String key) {
        return store.tier(uuid, key);
    }

    /* ======================================================================
     * Purchase
     * ==================================================================== */

    /** Convenience: look up the definition for a type. */
    public Result purchaseNext(Player player, SkillType type) {
        return purchaseNext(player, config.definition(type));
    }

    public Result purchaseNext(Player player, SkillDefinition def) {
        if (def == null || !def.enabled()) return Result.DISABLED;

        // Uses the raw stored tier, so a value stored above maxTier gives ALREADY_MAX.
        int current = store.tier(player.getUniqueId(), def.key());
        if (current >= def.maxTier()) return Result.ALREADY_MAX;

        int next = current + 1;
        SkillTier nt = def.tier(next);
        // The definition has no tier for the next level. Nothing is charged.
        if (nt == null) return Result.ERROR;

        // Check everything BEFORE mutating anything = atomic-ish transaction.
        if (config.useXpLevels() && player.getLevel() < nt.xpCost()) {
            return Result.CANNOT_AFFORD;
        }
        if (config.useItems()) {
            for (ItemCost ic : nt.itemCosts()) {
                if (SkillGui.countItem(player, ic.material()) < ic.amount()) {
                    return Result.CANNOT_AFFORD;
                }
            }
        }

        // Deduct.
        if (config.useXpLevels()) {
            // Cannot go below zero, because the check above already returned when the level was
            // under the cost. xpCost is never negative.
            player.setLevel(player.getLevel() - nt.xpCost());
        }
        if (config.useItems()) {
            for (ItemCost ic : nt.itemCosts()) {
                removeItems(player, ic.material(), ic.amount());
            }
        }

        // The tier is stored only after every cost is taken, and effects are then rebuilt from the
        // store.
        store.setTier(player.getUniqueId(), def.key(), next);
        effects.apply(player);
        return Result.SUCCESS;
    }

    /* ======================================================================
     * Admin
     * ==================================================================== */

    public boolean setTier(Player player, SkillType type, int tier) {
        return setTier(player, config.definition(type), tier);
    }

    public boolean setTier(Player player, SkillDefinition def, int tier) {
        if (def == null) return false;
        // Forced into 0..maxTier without charging anything: 9 with a max of 5 stores 5, and -2
        // stores 0.
        int clamped = Math.max(0, Math.min(tier, def.maxTier()));
        store.setTier(player.getUniqueId(), def.key(), clamped);
        effects.apply(player);
        return true;
    }

    public void reset(Player player) {
        store.reset(player.getUniqueId());
        // Clear before apply so effects from the wiped tiers are removed. apply then adds back
        // whatever the store still grants.
        effects.clearAll(player);
        effects.apply(player);
    }

    /* ======================================================================
     * Internals
     * ==================================================================== */

    /** Remove up to {@code amount} of {@code material} from the player's inventory. */
    private void removeItems(Player player, Material material, int amount) {
        // Walks slots in order. If fewer items exist than asked, all of them go and nothing fails.
        // For example, stacks of 40 and 40 with an amount of 50: the first slot is emptied and the
        // second drops to 30.
        int remaining = amount;
        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length && remaining > 0; i++) {
            ItemStack stack = contents[i];
            if (stack == null || stack.getType() != material) continue;
            int take = Math.min(stack.getAmount(), remaining);
            int left = stack.getAmount() - take;
            remaining -= take;
            if (left <= 0) {
                player.getInventory().setItem(i, null);
            } else {
                stack.setAmount(left);
            }
        }
        // Keep the inventory in sync with the client.
        player.updateInventory();
    }

}
