/*
 * Tests the rules underneath the jobs. Some tests run through the console of a fresh TestServer,
 * as JobsTest does; others call the static parsers ItemCost.parse and SkillType.fromString
 * directly. The server-driven tests cover all-or-nothing purchases, clamping and skipping of
 * stored tiers, menu slot fallback, removal of only the plugin's own attribute modifiers, and the
 * conditions that block break bonuses.
 */
package com.jalretor.skilltree;

import static com.jalretor.skilltree.TestServer.CUSTOM_SKILLS;
import static com.jalretor.skilltree.TestServer.has;
import static com.jalretor.skilltree.TestServer.hasNot;
import static com.jalretor.skilltree.TestServer.times;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest {

    @TempDir
    Path dir;
    TestServer server;

    @BeforeEach
    void setUp() {
        server = new TestServer(dir);
    }

    @Test
    void purchaseChecksEveryCostBeforeTakingAny() throws Exception {
        // Turns item costs on and raises Swiftness tier 1 from 8 to 70 sugar, on top of its 5 XP
        // levels.
        server.config("use-items: false", "use-items: true", "[\"SUGAR:8\"]", "[\"SUGAR:70\"]").start();
        // Too few items: nothing is taken, XP included.
        String out = server.run("join Alice", "xp Alice 30", "give Alice SUGAR 69", "as Alice skills", "click Alice 10", "look Alice");
        has(out, "You cannot afford the next tier of Swiftness.", "level 30,", "inventory: 0 64 SUGAR, 1 5 SUGAR\n",
                "5 XP levels |   70x Sugar |  | Cannot afford yet.");
        // Too few levels: the items stay.
        has(server.run("xp Alice 4", "give Alice SUGAR 5", "click Alice 10", "look Alice"),
                "You cannot afford", "inventory: 0 64 SUGAR, 1 10 SUGAR\n");
        // Both paid: the items come out of both stacks.
        has(server.run("xp Alice 5", "click Alice 10", "look Alice"), "Unlocked Swiftness Tier 1!", "level 0,",
                "inventory: 1 4 SUGAR\n");
        // Items alone: levels are left as they are.
        server.config("use-items: false", "use-items: true", "use-xp-levels: true", "use-xp-levels: false");
        // With XP levels off, levels stay at 3, and the 4 sugar left from tier 1 plus the 12 given
        // (16 in all) go entirely to tier 2.
        has(server.run("skills reload", "xp Alice 3", "give Alice SUGAR 12", "as Alice skills", "click Alice 10", "look Alice"),
                "Unlocked Swiftness Tier 2!", "level 3,", "inventory: \n");
    }

    @Test
    void storedTiersAreClampedAndMalformedDataSkipped() throws Exception {
        // The stored entries only apply to the joined players if this name-based id matches
        // theirs, which the Alice checks below depend on.
        String alice = uuid("Alice");
        String bob = uuid("Bob");
        Files.createDirectories(server.data.getParent());
        // The file holds a tier of 9 against Swiftness's maximum of 3, a key that is not a UUID,
        // and a Bob with a non-number tier and a zero tier.
        Files.writeString(server.data, "players:\n  " + alice + ":\n    swiftness: 9\n  not-a-uuid:\n    swiftness: 1\n  "
                + bob + ":\n    vitality: x\n    prospector: 0\n");
        has(server.start(), "Loaded skill data for 2 player(s) (1 malformed entries skipped).");
        // The stored 9 is applied as tier 3: +15% gives speed 0.115, the node reads MAX, and the
        // click is refused with the 50 levels left untouched.
        has(server.run("join Alice", "xp Alice 50", "as Alice skills", "click Alice 10", "look Alice"), "speed 0.115,",
                "Swiftness  [MAX]\" lore: Permanent movement speed. |  | Current: +15% speed |  | Fully unlocked.",
                "Swiftness is already fully unlocked.", "level 50,");
        // A save keeps only valid, positive tiers.
        server.run("skills grant Alice vitality 1");
        String saved = Files.readString(server.data);
        // The save writes Alice's stored 9 back unchanged even though her effects use tier 3.
        has(saved, "swiftness: 9", "vitality: 1");
        // Bob had no valid positive tier and the bad key was not a UUID, so neither appears in the
        // saved file.
        hasNot(saved, bob, "not-a-uuid");
    }

    @Test
    void itemCostParsesItsFormsAndRejectsTheRest() {
        // A bare material name means an amount of 1.
        assertCost("DIAMOND", Material.DIAMOND, 1);
        assertCost("diamond:5", Material.DIAMOND, 5);
        // A space works as the separator, and surrounding blanks are trimmed.
        assertCost(" IRON_INGOT 3 ", Material.IRON_INGOT, 3);
        // Amount 0 and a trailing extra part both end up as an amount of 1.
        assertCost("DIAMOND:0", Material.DIAMOND, 1);
        assertCost("DIAMOND:5:x", Material.DIAMOND, 1);
        // CARROTS has no item form, so it cannot be a cost.
        assertNull(ItemCost.parse("CARROTS"));
        assertNull(ItemCost.parse("NOT_AN_ITEM:2"));
        assertNull(ItemCost.parse("  "));
        assertNull(ItemCost.parse(null));
    }

    @Test
    void skillTypeMatchesKeysAndNames() {
        // Matching ignores case, accepts a hyphen or an underscore and trims blanks, but an inner
        // space is rejected.
        assertEquals(SkillType.IRON_STOMACH, SkillType.fromString("Iron_Stomach"));
        assertEquals(SkillType.IRON_STOMACH, SkillType.fromString("iron-stomach"));
        assertEquals(SkillType.ANGLERS_LUCK, SkillType.fromString(" ANGLERS_LUCK "));
        assertNull(SkillType.fromString("iron stomach"));
        assertNull(SkillType.fromString(null));
    }

    @Test
    void menuSlotsFallBackToTheFirstFreeOne() throws Exception {
        // Strength is moved onto Swiftness's slot 10 and Night Eyes to slot 99, which does not
        // exist. The last pair disables the entry that ends in "heart)", freeing its slot.
        server.config(CUSTOM_SKILLS[0], CUSTOM_SKILLS[1], "    slot: 40", "    slot: 10", "    slot: 42", "    slot: 99",
                "heart)\n    enabled: true", "heart)\n    enabled: false").start();
        String out = server.run("join Alice", "xp Alice 50", "as Alice skills", "look Alice", "click Alice 0");
        // Both displaced nodes fall back to the first free slots, 0 and 1, and slots 30 to 32 are
        // all filler, so the disabled node's slot is free. Clicking slot 0 buys Strength.
        has(out, "0: 1 IRON_SWORD \"Strength", "1: 1 GOLDEN_CARROT \"Night Eyes", "10: 1 FEATHER",
                "30-32: 1 GRAY_STAINED_GLASS_PANE", "Unlocked Strength Tier 1!");
    }

    @Test
    void effectsRemoveOnlyThePluginsOwnModifiers() throws Exception {
        server.start();
        server.run("join Alice");
        // A plugin named "Other" gives the key namespace "other", so this modifier uses the
        // plugin's key name under a foreign namespace.
        Plugin other = () -> "Other";
        server.player("Alice").getAttribute(Attribute.MOVEMENT_SPEED).addModifier(new AttributeModifier(
                new NamespacedKey(other, "skill_swiftness"), 0.5, AttributeModifier.Operation.ADD_SCALAR, EquipmentSlotGroup.ANY));
        // 0.1 × (1 + 0.10 + 0.5) = 0.16. Granting the same tier twice does not stack the plugin's
        // modifier.
        has(server.run("skills grant Alice swiftness 2", "skills grant Alice swiftness 2", "look Alice"), "speed 0.16,");
        // The reset removes only the plugin's modifier, so the other plugin's 0.5 still gives
        // 0.15.
        has(server.run("skills reset Alice", "look Alice"), "speed 0.15,");
    }

    @Test
    void breakBonusesFollowSilkTouchGameModeAndTileDrops() throws Exception {
        server.config(CUSTOM_SKILLS).start();
        // 5 levels buy one flint-finder tier through slot 38, and the silk-touch diamond pickaxe
        // is held for the first round of checks.
        server.run("join Alice", "skills grant Alice prospector 3", "skills grant Alice cultivator 1", "xp Alice 5",
                "as Alice skills", "click Alice 38", "hold Alice DIAMOND_PICKAXE silk_touch");
        // Silk Touch stops the ore and custom bonuses, not Cultivator's.
        assertEquals("", server.run(times(40, "break Alice DIAMOND_ORE")) + server.run("break Alice GRAVEL"));
        // Cultivator tier 1 still adds one WHEAT under Silk Touch.
        assertEquals("drop 1 WHEAT\n", server.run("break Alice WHEAT"));
        server.run("hold Alice DIAMOND_PICKAXE", "gamemode creative Alice");
        // In creative mode neither the ore bonus nor the crop bonus drops anything.
        assertEquals("", server.run(times(40, "break Alice DIAMOND_ORE")) + server.run("break Alice WHEAT"));
        server.run("gamemode survival Alice", "gamerule doTileDrops false");
        // With doTileDrops false, neither the ore bonus nor the custom gravel bonus drops
        // anything.
        assertEquals("", server.run(times(40, "break Alice DIAMOND_ORE")) + server.run("break Alice GRAVEL"));
    }

    private static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static void assertCost(String raw, Material material, int amount) {
        // The tests that use this only pass inputs that parse, so the result is never null here.
        ItemCost cost = ItemCost.parse(raw);
        assertEquals(material, cost.material(), raw);
        assertEquals(amount, cost.amount(), raw);
    }
}
