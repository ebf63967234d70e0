package com.jalretor.skilltree;

import static com.jalretor.skilltree.TestServer.CUSTOM_SKILLS;
import static com.jalretor.skilltree.TestServer.has;
import static com.jalretor.skilltree.TestServer.hasNot;
import static com.jalretor.skilltree.TestServer.times;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job in the plugin's scope, driven from the stand-in server's console. */
class JobsTest {

    /**
     * JUnit gives each test a new empty folder, so config.yml and players.yml written by one test
     * never reach another.
     */
    @TempDir
    Path dir;
    TestServer server;

    @BeforeEach
    void setUp() {
        // The constructor only resolves paths; nothing runs until start is called, and config must
        // come before start to take effect.
        server = new TestServer(dir);
    }

    @Test
    void enableWritesConfigAndDisableClearsEffectsAndSaves() throws Exception {
        has(server.start(), "[SkillTree] INFO: SkillTree enabled.");
        assertTrue(Files.exists(server.config));
        // Granting tier 2 shows HASTE amplifier 1, and tier 1 in passiveEffectsFollowTiers shows
        // HASTE 0, so the amplifier runs one below the tier.
        has(server.run("join Alice", "skills grant Alice efficient-mining 2", "look Alice"), "effects: HASTE 1");
        // The grant already saved players.yml (see tiersSurviveARestart), so deleting it here
        // proves that the file read after stop was written by stop itself.
        Files.delete(server.data);
        // Alice is kept as an object before stop so her potion effects can still be checked once
        // the plugin is disabled.
        Player alice = server.player("Alice");
        server.stop();
        assertTrue(alice.getActivePotionEffects().isEmpty());
        has(Files.readString(server.data), "efficient-mining: 2");
    }

    @Test
    void skillsOpensTheMenu() throws Exception {
        server.config(CUSTOM_SKILLS).start();
        // The bare console "skills" comes first to hit the players-only refusal. With 5 levels,
        // Swiftness (cost 5) shows "Click to unlock!" while Efficient Mining (cost 10) shows
        // "Cannot afford yet."
        String out = server.run("skills", "join Alice", "xp Alice 5", "as Alice skills", "look Alice");
        has(out, "[console] [Skills] Only players can open the skill tree.", "view: Skill Tree",
                "0-9: 1 GRAY_STAINED_GLASS_PANE \" \"",
                "10: 1 FEATHER \"Swiftness  [Tier 0/3]\" lore: Permanent movement speed. |  | Not yet unlocked."
                        + " | Next (Tier 1): +5% speed |  | Cost: |   5 XP levels |  | Click to unlock!",
                "12: 1 GOLDEN_PICKAXE \"Efficient Mining  [Tier 0/2]\"", "Haste I |  | Cost: |   10 XP levels |  | Cannot afford yet.",
                "14: 1 DIAMOND_ORE", "16: 1 WHEAT", "29: 1 COOKED_BEEF", "31: 1 GOLDEN_APPLE", "33: 1 FISHING_ROD",
                "40: 1 IRON_SWORD \"Strength  [Tier 0/2]\" lore: Permanent attribute bonus.", "42: 1 GOLDEN_CARROT", "38: 1 FLINT");
        // Printed lines have colour codes stripped, so the red colour of an unaffordable cost can
        // only be seen in the raw lore of slot 12.
        List<String> lore = server.player("Alice").getOpenInventory().getTopInventory().getItem(12).getItemMeta().getLore();
        assertTrue(lore.contains("  " + ChatColor.RED + "10 XP levels"), lore.toString());
    }

    @Test
    void clickingANodeBuysTheNextTier() throws Exception {
        server.start();
        // Buying tier 1 costs 5 of the 30 levels, leaving level 25, and +5% turns base speed 0.1
        // into 0.105.
        String out = server.run("join Alice", "xp Alice 30", "as Alice skills", "click Alice 10", "look Alice");
        has(out, "[Alice] [Skills] Unlocked Swiftness Tier 1!", "[Alice] sound ENTITY_PLAYER_LEVELUP", "level 25,",
                "speed 0.105", "10: 1 FEATHER \"Swiftness  [Tier 1/3]\"", "Current: +5% speed | Next (Tier 2): +10% speed");
        // At level 0 the next Swiftness tier is unaffordable, and after the grant to 2 Efficient
        // Mining is at its top tier; both refusals play the bass note.
        out = server.run("xp Alice 0", "click Alice 10", "skills grant Alice efficient-mining 2", "click Alice 12");
        has(out, "You cannot afford the next tier of Swiftness.", "Efficient Mining is already fully unlocked.",
                "[Alice] sound BLOCK_NOTE_BLOCK_BASS");
        // Every click and drag in the menu is cancelled, so nothing moves.
        out = server.run("give Alice DIAMOND 3", "click Alice 0", "click Alice 54", "drag Alice 11", "look Alice");
        // After these clicks and the drag, the three diamonds are still in slot 0 of the player's
        // inventory, and the menu's filler panes are still in place.
        has(out, "inventory: 0 3 DIAMOND\n", "0-9: 1 GRAY_STAINED_GLASS_PANE", "11: 1 GRAY_STAINED_GLASS_PANE");
    }

    @Test
    void infoListsOwnSkills() throws Exception {
        server.start();
        has(server.run("join Bob", "as Bob skills info"), "You have not unlocked any skills yet.");
        // A console grant is enough for the player's own info list to show the tier against its
        // maximum of 3.
        has(server.run("skills grant Bob vitality 2", "as Bob skills info"), "[Bob] [Skills]  - Vitality  Tier 2/3");
    }

    @Test
    void grantSetsATierWithItsChecks() throws Exception {
        server.start();
        // Bob is not op, so his grant is refused. Alice is op, so hers succeeds. The remaining
        // console lines hit each error branch in turn: missing arguments, an offline player, an
        // unknown skill, a tier that is not a number (through the "set" alias) and a tier above
        // Vitality's maximum of 3.
        String out = server.run("join Alice op", "join Bob", "as Bob skills grant Alice vitality 2",
                "as Alice skills grant Bob vitality 2", "look Bob", "skills grant Bob", "skills grant Zed vitality 1",
                "skills grant Bob nope 1", "skills set Bob vitality x", "skills grant Bob vitality 4");
        // Vitality adds 2 max health per tier: tier 2 gives 24 while current health stays 20. The
        // other tests show 26 at tier 3 and 22 at tier 1.
        has(out, "[Bob] [Skills] You do not have permission to do that.", "[Alice] [Skills] Set Bob's Vitality to Tier 2.",
                "[Bob] [Skills] An admin set your Vitality to Tier 2.", "health 20/24",
                "Usage: /skills grant <player> <skill> <tier>", "Player 'Zed' is not online.", "Unknown skill 'nope'.",
                "'x' is not a number.", "Tier must be between 0 and 3 for Vitality.");
    }

    @Test
    void resetClearsTiersAndEffects() throws Exception {
        server.start();
        // One skill of each passive kind (speed attribute, max health, potion effect) so the reset
        // below has to undo all three.
        server.run("join Alice", "skills grant Alice swiftness 2", "skills grant Alice vitality 1",
                "skills grant Alice efficient-mining 1");
        String out = server.run("skills reset Alice", "look Alice", "as Alice skills info");
        // After the reset, max health is back to 20, speed to the base 0.1 and no effects remain.
        has(out, "[console] [Skills] Cleared all skills for Alice.", "[Alice] [Skills] An admin reset your skills.",
                "health 20/20, speed 0.1,", "effects: \n", "You have not unlocked any skills yet.");
    }

    @Test
    void reloadAppliesTheEditedConfig() throws Exception {
        server.config(CUSTOM_SKILLS).start();
        // 100 levels pay for the custom Strength (slot 40) and Night Eyes (slot 42) nodes bought
        // through the menu, on top of the granted Swiftness tier.
        has(server.run("join Alice", "xp Alice 100", "skills grant Alice swiftness 1", "as Alice skills", "click Alice 40",
                "click Alice 42", "look Alice"), "speed 0.105", "effects: NIGHT_VISION 0", "ATTACK_DAMAGE 2");
        // Swiftness made stronger, strength disabled, night-eyes removed.
        String text = Files.readString(server.config).replace("1: {magnitude: 0.05", "1: {magnitude: 0.5")
                .replace("    name: Strength\n", "    name: Strength\n    enabled: false\n");
        // The night-eyes section is cut out by splicing from its key up to the next key,
        // flint-finder, so this relies on that order in the shipped file.
        Files.writeString(server.config, text.substring(0, text.indexOf("  night-eyes:"))
                + text.substring(text.indexOf("  flint-finder:")));
        // Tier 1 magnitude 0.5 makes speed 0.1 × 1.5 = 0.15. Night vision is gone, and with
        // Strength disabled the only modified attribute left is movement speed.
        has(server.run("skills reload", "look Alice"), "SkillTree config reloaded", "speed 0.15,", "effects: \n",
                "modified attributes: MOVEMENT_SPEED 0.15\n");
    }

    @Test
    void helpShowsAdminLinesToAdminsOnly() throws Exception {
        server.start();
        String bob = server.run("join Bob", "as Bob skills help");
        has(bob, "/skills info  show your unlocked skills");
        // Non-op Bob sees no admin lines at all, so even the word "grant" must be absent.
        hasNot(bob, "grant");
        // An unknown subcommand falls back to the help text, and the admin lines appear because
        // Alice is op.
        has(server.run("join Alice op", "as Alice skills nonsense"), "[Alice] [Skills] /skills grant <player> <skill> <tier>  set a tier",
                "/skills reset <player>", "/skills reload");
    }

    @Test
    void tabCompletesSubcommandsPlayersSkillsAndTiers() throws Exception {
        server.start();
        server.run("join Alice op", "join Bob");
        // The trailing space leaves an empty last argument, so every subcommand the sender may use
        // is offered.
        assertEquals("tab: info, help\n", server.run("tab Bob skills "));
        assertEquals("tab: info, help, grant, reset, reload\n", server.run("tab Alice skills "));
        // The prefix "b" matches Bob regardless of case, and Alice does not start with it.
        assertEquals("tab: Bob\n", server.run("tab Alice skills grant b"));
        assertEquals("tab: vitality\n", server.run("tab Alice skills set Bob v"));
        // Efficient Mining's maximum is 2, so the offered tiers are 0 through 2.
        assertEquals("tab: 0, 1, 2\n", server.run("tab Alice skills grant Bob efficient-mining "));
        // A non-op sender gets no completions for an admin subcommand.
        assertEquals("tab: \n", server.run("tab Bob skills grant "));
    }

    @Test
    void passiveEffectsFollowTiers() throws Exception {
        server.config(CUSTOM_SKILLS).start();
        // Swiftness 2 gives 0.1 × 1.10 = 0.11, Vitality 3 gives 26 max health and Efficient Mining
        // 1 gives HASTE 0. The respawn checks that all of them are still applied afterwards.
        String out = server.run("join Alice", "skills grant Alice swiftness 2", "skills grant Alice vitality 3",
                "skills grant Alice efficient-mining 1", "xp Alice 100", "as Alice skills", "click Alice 40",
                "click Alice 42", "respawn Alice", "look Alice");
        has(out, "health 26/26, speed 0.11,", "effects: HASTE 0, NIGHT_VISION 0", "ATTACK_DAMAGE 2");
        // Health is clamped when the max drops.
        has(server.run("skills grant Alice vitality 1", "look Alice"), "health 22/22");
    }

    @Test
    void prospectorAddsOreDrops() throws Exception {
        server.start();
        server.run("join Alice", "skills grant Alice prospector 3", "hold Alice DIAMOND_PICKAXE");
        // The ore bonus is chance-based, so 60 breaks at tier 3 are expected to yield at least one
        // RAW_IRON. No single drop may be four items, and none may be the ore block itself.
        String out = server.run(times(60, "break Alice IRON_ORE"));
        has(out, " RAW_IRON");
        hasNot(out, "drop 4 ", "IRON_ORE");
        // A tool that can't harvest the ore (a golden pickaxe on iron, or bare hands) gets no bonus.
        assertEquals("", server.run("hold Alice GOLDEN_PICKAXE") + server.run(times(40, "break Alice IRON_ORE"))
                + server.run("hold Alice AIR") + server.run(times(40, "break Alice IRON_ORE")));
        // Setting the tier to 0 removes the bonus entirely.
        hasNot(server.run("skills grant Alice prospector 0", "break Alice IRON_ORE", "break Alice IRON_ORE"), "drop");
    }

    @Test
    void cultivatorAddsProduceFromGrownCrops() throws Exception {
        server.start();
        server.run("join Alice", "skills grant Alice cultivator 2");
        // A break with no age given produces a fully grown crop, and Cultivator tier 2 adds 2
        // WHEAT.
        assertEquals("drop 2 WHEAT\n", server.run("break Alice WHEAT"));
        // Age 6 is below wheat's maximum age of 7, so the crop is not grown and gets no bonus.
        assertEquals("", server.run("break Alice WHEAT 6"));
        // POTATOES has no item form, so the bonus drops the POTATO produce instead of the block.
        assertEquals("drop 2 POTATO\n", server.run("break Alice POTATOES"));
    }

    @Test
    void customBonusDropsDropTheItemOrTheBlock() throws Exception {
        server.config(CUSTOM_SKILLS).start();
        // Two clicks on slot 38 buy two flint-finder tiers, and the 100 levels cover both.
        server.run("join Alice", "xp Alice 100", "as Alice skills", "click Alice 38", "click Alice 38");
        // Two tiers of the custom bonus give two FLINT from a single gravel break.
        assertEquals("drop 2 FLINT\n", server.run("break Alice GRAVEL"));
        assertEquals("", server.run("hold Alice DIAMOND_PICKAXE silk_touch", "break Alice GRAVEL"));
        // Removing the drop line makes the bonus fall back to the broken block itself. Holding
        // STONE replaces the silk-touch pickaxe that would otherwise block it.
        server.config(CUSTOM_SKILLS[0], CUSTOM_SKILLS[1], "    drop: FLINT\n", "");
        // The leading newline makes sure "drop 2 GRAVEL" starts its own line.
        has(server.run("skills reload", "hold Alice STONE", "break Alice GRAVEL"), "\ndrop 2 GRAVEL\n");
    }

    @Test
    void ironStomachCancelsHungerDrops() throws Exception {
        // Raising the tier-1 magnitude to 1.0 makes the chance-based effect certain, so a single
        // hunger drop is enough to test it. Alice's food stays at 20, while Bob, without the
        // skill, drops to 19.
        server.config("1: {magnitude: 0.15", "1: {magnitude: 1.0").start();
        server.run("join Alice", "join Bob", "skills grant Alice iron-stomach 1");
        assertEquals("food Alice 20\n", server.run("food Alice 19"));
        assertEquals("food Bob 19\n", server.run("food Bob 19"));
    }

    @Test
    void anglersLuckDropsAnExtraCatch() throws Exception {
        // Magnitude 1.0 makes the extra catch certain, and Bob, without the skill, serves as the
        // control.
        server.config("1: {magnitude: 0.10", "1: {magnitude: 1.0").start();
        server.run("join Alice", "join Bob", "skills grant Alice anglers-luck 1");
        assertEquals("drop 1 COD\n", server.run("fish Alice COD"));
        assertEquals("", server.run("fish Bob COD"));
    }

    @Test
    void tiersSurviveARestart() throws Exception {
        server.start();
        server.run("join Alice", "skills grant Alice swiftness 2");
        has(Files.readString(server.data), "swiftness: 2");
        server.stop();
        // Only Alice has stored data, so the restart loads exactly one player.
        has(server.start(), "Loaded skill data for 1 player(s).");
        has(server.run("join Alice", "as Alice skills info", "look Alice"), "Swiftness  Tier 2/3", "speed 0.11,");
    }

    @Test
    void configParsingWarnsAndSkips() throws Exception {
        // Turning off XP levels while items stay off triggers the currency fallback. The other
        // pairs inject a bad item cost, an unknown ore, four broken custom skills and a custom id
        // that clashes with a built-in skill.
        server.config("use-xp-levels: true", "use-xp-levels: false", "[\"SUGAR:8\"]", "[\"NOT_AN_ITEM:8\"]",
                "COAL_ORE, DEEPSLATE", "FAKE_ORE, DEEPSLATE", "custom-skills:\n", "custom-skills:\n"
                        + "  broken-a: {effect: teleport}\n  broken-b: {effect: attribute, attribute: NOT_REAL}\n"
                        + "  broken-c: {effect: potion, potion: NOT_REAL}\n  broken-d: {effect: bonus-drops, blocks: [NOT_REAL]}\n"
                        + "  swiftness: {effect: potion, potion: NIGHT_VISION}\n");
        String out = server.start();
        has(out, "Both currency modes are disabled in config.yml; defaulting to xp_levels",
                "invalid item-cost 'NOT_AN_ITEM:8' for swiftness tier 1; ignored.",
                "unknown material 'FAKE_ORE' in prospector.resource-blocks; ignored.",
                "custom-skills.broken-a has missing/unknown effect 'teleport'",
                "custom-skills.broken-b has effect 'attribute' but attribute 'NOT_REAL' is unknown; skill ignored.",
                "custom-skills.broken-c has effect 'potion' but potion 'NOT_REAL' is unknown; skill ignored.",
                "unknown material 'NOT_REAL' in custom-skills.broken-d.blocks",
                "custom skill id 'swiftness' collides with a built-in skill; ignored.");
        // Every custom skill was rejected, so no count of loaded custom skills is printed.
        hasNot(out, "custom skill(s)");
        // XP levels pay, as the fallback says.
        has(server.run("join Alice", "xp Alice 5", "as Alice skills", "click Alice 10", "look Alice"),
                "Unlocked Swiftness Tier 1!", "level 0,");
    }
}
