/*
 * Renders the skill chest menu. open builds a 54-slot inventory owned by a new Holder, covers
 * every slot with a blank grey pane, then places one icon for each enabled definition and records
 * the slot-to-definition mapping in the holder. refreshNode later uses that mapping to redraw a
 * single icon. Each icon's name and lore are computed from the player's stored tier, the
 * definition's tiers and the config's cost modes, and the private helpers format the magnitudes,
 * costs and names. countItem is also called by SkillManager, so the affordability shown here uses
 * the same inventory count as the purchase check.
 */
package com.jalretor.skilltree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds and renders the /skills chest GUI for a player.
 *
 * Icons come from each {@link SkillDefinition} (default or custom). The GUI
 * knows nothing about which behaviour a skill grants; it only shows the
 * definition's name, icon, tiers and costs.
 */
public final class SkillGui {

    /**
     * Six rows of nine; every slot loop and range check in this class uses this bound.
     */
    private static final int SIZE = 54;

    private final SkillTree plugin;
    private final SkillConfig config;
    private final PlayerDataStore store;

    public SkillGui(SkillTree plugin, SkillConfig config, PlayerDataStore store) {
        this.plugin = plugin;
        this.config = config;
        this.store = store;
    }

    /* ======================================================================
     * Inventory holder - lets the click listener identify our GUI and map
     * slots back to skill definitions.
     * ==================================================================== */

    public static final class Holder implements InventoryHolder {
        /**
         * Only open fills this, and only with skill icon slots; background panes get no entries,
         * so a slot missing from the map is free for an icon.
         */
        private final Map<Integer, SkillDefinition> slotMap = new HashMap<>();
        private Inventory inventory;

        public Map<Integer, SkillDefinition> slotMap() {
            return slotMap;
        }

        /**
         * Bukkit.createInventory needs the holder before the inventory exists, so the link back is
         * set afterwards; getInventory returns null until this is called.
         */
        public void setInventory(Inventory inventory) {
            this.inventory = inventory;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    /* ======================================================================
     * Open + refresh
     * ==================================================================== */

    public void open(Player player) {
        Holder holder = new Holder();
        // Turns & codes in the configured title into chat color codes.
        String title = ChatColor.translateAlternateColorCodes('&', config.guiTitle());
        Inventory inv = Bukkit.createInventory(holder, SIZE, title);
        holder.setInventory(inv);

        // Panes go in first so the skill icons placed below overwrite them, and every slot without
        // a skill shows a blank pane.
        fillBackground(inv);
        for (SkillDefinition def : config.allDefinitions()) {
            if (def == null || !def.enabled()) continue;
            // The slot is resolved before this definition is put in the map, so an earlier
            // definition keeps a contested slot and a later one moves elsewhere.
            int slot = resolveSlot(def, holder);
            // resolveSlot returns -1 once all 54 slots are taken, and such a definition gets no
            // icon.
            if (slot < 0 || slot >= SIZE) continue;
            inv.setItem(slot, renderNode(player, def));
            holder.slotMap().put(slot, def);
        }
        player.openInventory(inv);
    }

    /**
     * Expects the holder that open filled for this inventory. It matches by key rather than by
     * object, so a reloaded definition with the same key still finds its slot. A key with no slot
     * changes nothing.
     */
    public void refreshNode(Player player, Inventory inv, Holder holder, SkillDefinition def) {
        if (def == null) return;
        for (Map.Entry<Integer, SkillDefinition> e : holder.slotMap().entrySet()) {
            if (e.getValue() != null && e.getValue().key().equals(def.key())) {
                inv.setItem(e.getKey(), renderNode(player, def));
                return;
            }
        }
    }

    /* ======================================================================
     * Internals
     * ==================================================================== */

    private void fillBackground(Inventory inv) {
        ItemStack pane = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = pane.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(" ");
            pane.setItemMeta(meta);
        }
        for (int i = 0; i < SIZE; i++) inv.setItem(i, pane);
    }

    /** Slot from the definition, falling back to the first free slot. */
    private int resolveSlot(SkillDefinition def, Holder holder) {
        int slot = def.slot();
        // Example: if two definitions both ask for slot 10, the first gets 10 and the second gets
        // the lowest unused slot, such as 0.
        if (slot >= 0 && slot < SIZE && !holder.slotMap().containsKey(slot)) return slot;
        for (int i = 0; i < SIZE; i++) {
            if (!holder.slotMap().containsKey(i)) return i;
        }
        return -1;
    }

    private ItemStack renderNode(Player player, SkillDefinition def) {
        SkillType type = def.type();
        // The stored tier is clamped to 0..maxTier, so a stored 7 with maxTier 5 renders as tier 5
        // and MAX.
        int current = clampTier(store.tier(player.getUniqueId(), def.key()), def);
        boolean maxed = current >= def.maxTier();

        ItemStack item = new ItemStack(def.icon());
        ItemMeta meta = item.getItemMeta();
        // Without meta, the bare icon is returned with no name or lore.
        if (meta == null) return item;

        // Skills without a type (custom ones) fall back to the definition's display name.
        String colored = type != null
                ? type.coloredName()
                : ChatColor.AQUA + def.displayName() + ChatColor.RESET;
        // Example: tier 2 of 5 gives the name followed by [Tier 2/5], and tier 5 of 5 gives [MAX].
        String header = colored
                + ChatColor.GRAY + "  ["
                + (maxed
                    ? ChatColor.GREEN + "MAX"
                    : ChatColor.WHITE + "Tier " + current + "/" + def.maxTier())
                + ChatColor.GRAY + "]";
        meta.setDisplayName(header);

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.DARK_GRAY + describe(def));
        lore.add("");

        // Tier 0 has no magnitude to show.
        if (current > 0) {
            lore.add(ChatColor.GRAY + "Current: " + ChatColor.WHITE
                    + effectText(def, def.magnitude(current)));
        } else {
            lore.add(ChatColor.DARK_GRAY + "Not yet unlocked.");
        }

        if (!maxed) {
            int next = current + 1;
            // If the next tier is null, this prints ?, costLines shows unavailable and canAfford
            // is false, so the icon reads Cannot afford yet.
            SkillTier nt = def.tier(next);
            lore.add(ChatColor.GRAY + "Next (Tier " + next + "): " + ChatColor.WHITE
                    + (nt == null ? "?" : effectText(def, nt.magnitude())));
            lore.add("");
            lore.add(ChatColor.YELLOW + "Cost:");
            for (String c : costLines(player, nt)) lore.add("  " + c);
            lore.add("");
            lore.add(canAfford(player, nt)
                    ? ChatColor.GREEN + "Click to unlock!"
                    : ChatColor.RED + "Cannot afford yet.");
        } else {
            lore.add("");
            lore.add(ChatColor.GREEN + "Fully unlocked.");
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private List<String> costLines(Player player, SkillTier tier) {
        List<String> out = new ArrayList<>();
        if (tier == null) {
            out.add(ChatColor.RED + "unavailable");
            return out;
        }
        // Each cost line is green when the player already has enough of that component and red
        // otherwise.
        if (config.useXpLevels()) {
            boolean ok = player.getLevel() >= tier.xpCost();
            out.add((ok ? ChatColor.GREEN : ChatColor.RED) + String.valueOf(tier.xpCost())
                    + " XP levels");
        }
        if (config.useItems()) {
            for (ItemCost ic : tier.itemCosts()) {
                boolean ok = countItem(player, ic.material()) >= ic.amount();
                out.add((ok ? ChatColor.GREEN : ChatColor.RED) + String.valueOf(ic.amount())
                        + "x " + pretty(ic.material()));
            }
            // Shown here only when items count, XP is off and there are no item costs. The isEmpty
            // check below covers both modes being off. An XP cost of 0 with XP on shows as
            // "0 XP levels", not free.
            if (tier.itemCosts().isEmpty() && !config.useXpLevels()) {
                out.add(ChatColor.GRAY + "(free)");
            }
        }
        if (out.isEmpty()) out.add(ChatColor.GRAY + "(free)");
        return out;
    }

    /**
     * Mirrors the afford checks in SkillManager.purchaseNext, with the same XP comparison and the
     * same countItem totals, so the hint matches what a purchase would check.
     */
    private boolean canAfford(Player player, SkillTier tier) {
        if (tier == null) return false;
        if (config.useXpLevels() && player.getLevel() < tier.xpCost()) return false;
        if (config.useItems()) {
            for (ItemCost ic : tier.itemCosts()) {
                if (countItem(player, ic.material()) < ic.amount()) return false;
            }
        }
        return true;
    }

    /**
     * Adds up the stack amounts of the material across the inventory contents and skips empty
     * (null) slots. Example: stacks of 64 and 10 iron give 74.
     */
    static int countItem(Player player, Material material) {
        int total = 0;
        for (ItemStack stack : player.getInventory().getContents()) {
            if (stack != null && stack.getType() == material) total += stack.getAmount();
        }
        return total;
    }

    // ---------------- descriptions ----------------

    private String describe(SkillDefinition def) {
        // Custom definitions use their own description and fall back to a summary of their effect
        // kind when it is null or empty.
        if (def.isCustom()) {
            return def.description() == null || def.description().isEmpty()
                    ? customEffectSummary(def) : def.description();
        }
        SkillType type = def.type();
        switch (type) {
            case SWIFTNESS:        return "Permanent movement speed.";
            case EFFICIENT_MINING: return "Mine blocks faster (Haste).";
            case PROSPECTOR:       return "Bonus ore drops, no Fortune pick.";
            case CULTIVATOR:       return "Extra yield from mature crops.";
            case IRON_STOMACH:     return "Slower hunger drain.";
            case VITALITY:         return "More maximum health.";
            case ANGLERS_LUCK:     return "Better fishing catches.";
            default:               return "";
        }
    }

    private String effectText(SkillDefinition def, double magnitude) {
        if (def.isCustom()) {
            switch (def.effect()) {
                case ATTRIBUTE:
                    // For addScalar, the magnitude is a fraction shown as a percentage, so 0.1
                    // gives +10%; otherwise 2.0 gives +2.
                    return def.addScalar() ? "+" + pct(magnitude) : "+" + fmt(magnitude);
                case POTION:
                    // The level is rounded and is at least I: a magnitude of 0.4 rounds to 0 and
                    // still shows I, and 2.0 shows II.
                    return prettyEnum(def.potion() == null ? "effect" : def.potion().getName())
                            + " " + roman(Math.max(1, (int) Math.round(magnitude)));
                case BONUS_DROPS:
                    return "+" + (int) Math.round(magnitude) + " bonus drop(s)";
                default:
                    return fmt(magnitude);
            }
        }
        SkillType type = def.type();
        switch (type) {
            case SWIFTNESS:        return "+" + pct(magnitude) + " speed";
            // The Haste level is shown one above the rounded magnitude: a magnitude of 1 gives
            // Haste II.
            case EFFICIENT_MINING: return "Haste " + roman((int) Math.round(magnitude) + 1);
            case PROSPECTOR:       return "Fortune " + roman((int) Math.round(magnitude)) + " on ores";
            case CULTIVATOR:       return "+" + (int) Math.round(magnitude) + " harvest roll(s)";
            case IRON_STOMACH:     return pct(magnitude) + " hunger save chance";
            case VITALITY:         return "+" + fmt(magnitude) + " max health";
            case ANGLERS_LUCK:     return pct(magnitude) + " extra-catch chance";
            default:               return fmt(magnitude);
        }
    }

    /**
     * Negative stored tiers become 0 and tiers above maxTier become maxTier; for example, -1 gives
     * 0.
     */
    private int clampTier(int tier, SkillDefinition def) {
        if (tier < 0) return 0;
        return Math.min(tier, def.maxTier());
    }

    /**
     * Rounds to a whole percent: 0.125 gives 12.5, which rounds to 13%.
     */
    private static String pct(double frac) {
        return Math.round(frac * 100) + "%";
    }

    private static String fmt(double d) {
        // Whole values print without a decimal part (3.0 gives 3), and others get two decimals
        // with a dot under Locale.ROOT (1.5 gives 1.50).
        if (d == Math.floor(d)) return String.valueOf((long) d);
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String pretty(Material m) {
        // Lowercases the name, turns underscores into spaces and capitalises the first letter:
        // DIAMOND_ORE becomes Diamond ore.
        String s = m.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }

    /**
     * Used by describe only when a custom definition has no description of its own.
     */
    private String customEffectSummary(SkillDefinition def) {
        switch (def.effect()) {
            case ATTRIBUTE:    return "Permanent attribute bonus.";
            case POTION:       return "Permanent " + prettyEnum(
                    def.potion() == null ? "potion" : def.potion().getName()) + " effect.";
            case BONUS_DROPS:  return "Bonus drops from listed blocks.";
            default:           return "";
        }
    }

    /**
     * Applies the same casing as pretty to any name string: NIGHT_VISION gives Night vision.
     */
    private static String prettyEnum(String raw) {
        String s = raw.toLowerCase(Locale.ROOT).replace('_', ' ');
        return s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }

    /**
     * Only 1 to 6 become numerals; 0 stays 0, and anything else, such as 7 or -1, prints as a
     * decimal number.
     */
    private static String roman(int n) {
        switch (n) {
            case 0: return "0";
            case 1: return "I";
            case 2: return "II";
            case 3: return "III";
            case 4: return "IV";
            case 5: return "V";
            case 6: return "VI";
            default: return String.valueOf(n);
        }
    }
}
