package com.jalretor.skilltree;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Hooks gameplay events and applies the actual skill behaviors (beyond passive
 * attribute/potion effects, which EffectApplier handles).
 *
 *  - PlayerJoin / Respawn -> (re)apply all effects.
 *  - BlockBreak (Prospector) -> Fortune-style random multiplier on ores.
 *  - BlockBreak (Cultivator) -> bonus crop drop on mature crops.
 *  - FoodLevelChange (Iron Stomach) -> chance to cancel a hunger drop.
 *  - PlayerFish (Angler's Luck) -> chance to duplicate a caught item.
 */
public final class GameplayListener implements Listener {

    private final SkillTree plugin;
    private final SkillConfig config;
    private final PlayerDataStore store;
    private final EffectApplier effects;

    public GameplayListener(SkillTree plugin, SkillConfig config, PlayerDataStore store, EffectApplier effects) {
        this.plugin = plugin;
        this.config = config;
        this.store = store;
        this.effects = effects;
    }

    /* ------------------------------------------------------------------ */
    /* Lifecycle: keep effects applied                                      */
    /* ------------------------------------------------------------------ */

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        effects.apply(event.getPlayer());
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        // Reapply on the next tick, once the respawn has completed.
        Player player = event.getPlayer();
        // The player reference is captured now. The task checks isOnline because the player may
        // leave before the next tick.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            if (player.isOnline()) {
                effects.apply(player);
            }
        });
    }

    /* ------------------------------------------------------------------ */
    /* Prospector + Cultivator (BlockBreak)                                 */
    /* ------------------------------------------------------------------ */

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // Skip when the event won't drop items.
        if (!event.isDropItems()) return;

        // MONITOR with ignoreCancelled means this runs last, and only for breaks that no plugin
        // cancelled.
        Player player = event.getPlayer();
        // Creative and spectator breaks get no bonuses.
        if (player.getGameMode() != GameMode.SURVIVAL && player.getGameMode() != GameMode.ADVENTURE) return;

        Block block = event.getBlock();

        // Respect the doTileDrops gamerule: when it's false we must NOT inject our own drops.
        // Falls back to "enabled" if the rule can't be read.
        if (!tileDropsEnabled(block)) return;

        ItemStack tool = player.getInventory().getItemInMainHand();
        // A null tool counts as no Silk Touch.
        boolean hasSilkTouch = tool != null && tool.containsEnchantment(Enchantment.SILK_TOUCH);
        // A tool that can't harvest the block (e.g. bare hands on an ore) gets no drops, so no bonuses.
        if (!block.isPreferredTool(tool)) return;

        // Silk Touch suppresses the Prospector and custom bonus-drop skills.
        if (!hasSilkTouch) {
            tryProspector(player, block);
        }
        // Cultivator runs regardless of Silk Touch.
        tryCultivator(player, block);
        tryCustomBonusDrops(player, block, hasSilkTouch);
    }

    /**
     * Custom BONUS_DROPS skills: when the broken block is in the skill's resource-block
     * list, drop the tier's magnitude worth of its configured drop item (or the block's
     * own item). Silk Touch still suppresses bonuses, matching Prospector.
     */
    private void tryCustomBonusDrops(Player player, Block block, boolean silkTouch) {
        if (silkTouch) return;
        for (SkillDefinition def : config.customSkills()) {
            if (def.effect() != SkillDefinition.CustomEffect.BONUS_DROPS) continue;
            if (!def.enabled()) continue;
            // Every matching custom skill drops its own bonus, so two skills listing the same
            // block both pay out.
            if (!def.resourceBlocks().contains(block.getType())) continue;

            int tier = clampTier(store.tier(player.getUniqueId(), def.key()), def);
            if (tier <= 0) continue;
            // Math.round rounds half up: magnitude 2.4 gives 2 extra items, and 2.5 gives 3.
            int extra = (int) Math.round(def.magnitude(tier));
            if (extra <= 0) continue;

            Material dropMat = def.dropItem() != null ? def.dropItem() : block.getType();
            // Drop materials that have no item form are skipped.
            if (!dropMat.isItem()) continue;

            dropAt(block, new ItemStack(dropMat, extra));
        }
    }

    /**
     * Prospector: when the broken block is a configured ore, emulate a Fortune
     * effect (random multiplier 1..level+1).
     */
    private boolean tryProspector(Player player, Block block) {
        SkillDefinition def = config.definition(SkillType.PROSPECTOR);
        if (def == null || !def.enabled()) return false;

        Material ore = block.getType();
        if (!def.resourceBlocks().contains(ore)) return false;

        int tier = clampTier(store.tier(player.getUniqueId(), SkillType.PROSPECTOR), def);
        if (tier <= 0) return false;

        int fortuneLevel = (int) Math.round(def.magnitude(tier)); // effective Fortune level
        if (fortuneLevel <= 0) return false;

        // Fortune-style roll: multiplier = 1 + max(0, rand(0..level+1) - 1).
        ItemStack baseDrop = primaryOreDrop(ore);
        // An ore listed in config but absent from primaryOreDrop gets no bonus.
        if (baseDrop == null) return false;

        int multiplier = fortuneMultiplier(fortuneLevel);
        // Example at level 2: buckets 0..3 give multipliers 1, 1, 2, 3. That means 0, 0, 1 or 2
        // extra items, 0.75 on average.
        int extra = Math.max(0, multiplier - 1); // the block already dropped 1x; we add the rest

        if (extra > 0) {
            dropAt(block, new ItemStack(baseDrop.getType(), extra));
        }
        // True means the ore qualified, even when the roll added nothing.
        return true;
    }

    /**
     * Cultivator: drops extra produce from a fully-grown crop, the amount
     * given by the tier's magnitude.
     */
    private void tryCultivator(Player player, Block block) {
        SkillDefinition def = config.definition(SkillType.CULTIVATOR);
        if (def == null || !def.enabled()) return;

        Material crop = block.getType();
        if (!def.crops().contains(crop)) return;
        // Listed crops without Ageable block data get no bonus.
        if (!(block.getBlockData() instanceof Ageable age)) return;
        if (age.getAge() < age.getMaximumAge()) return; // only fully-grown crops

        int tier = clampTier(store.tier(player.getUniqueId(), SkillType.CULTIVATOR), def);
        if (tier <= 0) return;

        int extraRolls = (int) Math.round(def.magnitude(tier)); // number of bonus produce items
        if (extraRolls <= 0) return;

        // A listed crop that cropProduce does not map gets no bonus.
        ItemStack produce = cropProduce(crop);
        if (produce == null) return;

        dropAt(block, new ItemStack(produce.getType(), extraRolls));
    }

    private int fortuneMultiplier(int level) {
        // Roll over (level + 2) buckets; the lowest two give no bonus.
        int bucket = ThreadLocalRandom.current().nextInt(level + 2);
        int bonus = Math.max(0, bucket - 1);
        return 1 + bonus;
    }

    /**
     * The single base ore material drop for a given ore (what Fortune copies).
     * Returns null for blocks we don't treat as Fortune-able.
     */
    private ItemStack primaryOreDrop(Material ore) {
        return switch (ore) {
            case COAL_ORE, DEEPSLATE_COAL_ORE -> one(Material.COAL);
            case IRON_ORE, DEEPSLATE_IRON_ORE -> one(Material.RAW_IRON);
            case COPPER_ORE, DEEPSLATE_COPPER_ORE -> one(Material.RAW_COPPER);
            case GOLD_ORE, DEEPSLATE_GOLD_ORE -> one(Material.RAW_GOLD);
            case NETHER_GOLD_ORE -> one(Material.GOLD_NUGGET);
            case DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE -> one(Material.DIAMOND);
            case EMERALD_ORE, DEEPSLATE_EMERALD_ORE -> one(Material.EMERALD);
            case LAPIS_ORE, DEEPSLATE_LAPIS_ORE -> one(Material.LAPIS_LAZULI);
            case REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE -> one(Material.REDSTONE);
            case NETHER_QUARTZ_ORE -> one(Material.QUARTZ);
            case ANCIENT_DEBRIS -> one(Material.ANCIENT_DEBRIS);
            default -> null;
        };
    }

    private ItemStack cropProduce(Material crop) {
        return switch (crop) {
            case WHEAT -> one(Material.WHEAT);
            case CARROTS -> one(Material.CARROT);
            case POTATOES -> one(Material.POTATO);
            case BEETROOTS -> one(Material.BEETROOT);
            case NETHER_WART -> one(Material.NETHER_WART);
            default -> null;
        };
    }

    private ItemStack one(Material m) {
        return new ItemStack(m, 1);
    }

    private void dropAt(Block block, ItemStack stack) {
        if (stack == null || stack.getAmount() <= 0) return;
        // The offset centres the drop inside the broken block's space.
        Location loc = block.getLocation().add(0.5, 0.5, 0.5);
        Item dropped = block.getWorld().dropItemNaturally(loc, stack);
        // If no Item entity comes back, a plain drop at the same spot is tried.
        if (dropped == null) {
            block.getWorld().dropItem(loc, stack);
        }
    }

    /* ------------------------------------------------------------------ */
    /* Iron Stomach (FoodLevelChange)                                       */
    /* ------------------------------------------------------------------ */

    /**
     * Chance-based: when the player is about to lose hunger, roll to cancel it.
     * Food points on the bar are preserved (we restore their previous level).
     */
    @EventHandler(ignoreCancelled = true)
    public void onFood(FoodLevelChangeEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Only intervene on drops (>= previous level means not a hunger loss).
        if (event.getFoodLevel() >= player.getFoodLevel()) return;

        SkillDefinition def = config.definition(SkillType.IRON_STOMACH);
        if (def == null || !def.enabled()) return;
        int tier = clampTier(store.tier(player.getUniqueId(), SkillType.IRON_STOMACH), def);
        if (tier <= 0) return;

        // Example: 0.25 cancels about one drop in four. A value of 1.0 or more cancels every drop.
        double chance = def.magnitude(tier); // fractional chance 0..1
        if (chance <= 0.0) return;

        if (ThreadLocalRandom.current().nextDouble() < chance) {
            // Setting the new level equal to the current one leaves the bar unchanged without
            // cancelling the event.
            event.setFoodLevel(player.getFoodLevel()); // cancel the decrement
        }
    }

    /* ------------------------------------------------------------------ */
    /* Angler's Luck (PlayerFish)                                           */
    /* ------------------------------------------------------------------ */

    /**
     * Chance-based: on a successful catch, roll to duplicate the caught item.
     * We drop a single extra copy of the same item as a world item.
     */
    @EventHandler(ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        if (event.getState() != PlayerFishEvent.State.CAUGHT_FISH) return;
        // Hooked entities that are not dropped items, such as mobs, are ignored.
        if (!(event.getCaught() instanceof Item caughtItem)) return;

        Player player = event.getPlayer();
        SkillDefinition def = config.definition(SkillType.ANGLERS_LUCK);
        if (def == null || !def.enabled()) return;
        int tier = clampTier(store.tier(player.getUniqueId(), SkillType.ANGLERS_LUCK), def);
        if (tier <= 0) return;

        double chance = def.magnitude(tier); // fractional chance 0..1
        if (chance <= 0.0) return;

        if (ThreadLocalRandom.current().nextDouble() < chance) {
            ItemStack base = caughtItem.getItemStack();
            if (base == null || base.getType() == Material.AIR) return;
            // The clone keeps the caught item's metadata, but its amount is forced to 1 whatever
            // the stack size.
            ItemStack duplicate = base.clone();
            // Only a single bonus copy.
            duplicate.setAmount(1);
            // The copy spawns where the caught item is, not at the player.
            caughtItem.getWorld().dropItemNaturally(caughtItem.getLocation(), duplicate);
        }
    }

    /* ------------------------------------------------------------------ */
    /* Helpers                                                              */
    /* ------------------------------------------------------------------ */

    private int clampTier(int tier, SkillDefinition def) {
        if (tier < 0) return 0;
        return Math.min(tier, def.maxTier());
    }

    /**
     * Whether the world in which this block breaks allows natural tile drops.
     * Returns true when the gamerule is enabled OR cannot be determined (so a
     * missing/unknown rule never disables the plugin unexpectedly).
     */
    private boolean tileDropsEnabled(Block block) {
        if (Compat.DO_TILE_DROPS == null) {
            return true;
        }
        World w = block.getWorld();
        Boolean v = w.getGameRuleValue(Compat.DO_TILE_DROPS);
        // A null rule value counts as enabled, matching the missing-rule case above.
        return v == null || v;
    }
}
