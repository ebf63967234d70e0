// Stand-in for the Minecraft server API (not a Minecraft server): the console that runs it.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;

/**
 * Plays the server's and the players' part, one line a step (see README.md): loads the plugins,
 * runs commands, fires events and prints what players and the console are sent.
 */
public final class Console {

    private final Server server;
    private final CommandSender console;
    private boolean stopped;

    public Console(File folder, PrintStream out) {
        this.server = new Server(folder, out);
        this.console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                server.print("[console] " + message);
            }

            @Override
            public boolean hasPermission(String permission) {
                // This console sender passes every permission check, even one whose default is
                // false, whereas a Bukkit console is an operator and is still denied a permission
                // that defaults to false.
                return true;
            }
        };
    }

    /** Starts in the current folder with every jar in plugins/, then reads lines from standard input. */
    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) console.load(jar);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
            System.out.flush();
        }
        console.stop();
    }

    /** Loads and enables a plugin jar or classes folder. */
    public void load(File source) throws Exception {
        server.getPluginManager().loadPlugin(source);
    }

    /** Disables the plugins, once. */
    public void stop() {
        if (!stopped) server.getPluginManager().disablePlugins();
        stopped = true;
    }

    /** Runs one console line; false after stop. */
    public boolean run(String line) {
        if (line.isBlank() || line.strip().startsWith("#")) return true;
        // Split on single spaces so that a trailing space leaves an empty last word for tab.
        String[] w = line.stripLeading().split(" ", -1);
        try {
            switch (w[0]) {
                case "join" -> server.join(w[1], w.length > 2 && w[2].equals("op"));
                case "as" -> command(player(w[1]), Arrays.copyOfRange(w, 2, w.length));
                case "tab" -> tab(player(w[1]), Arrays.copyOfRange(w, 2, w.length));
                case "xp" -> player(w[1]).setLevel(Integer.parseInt(w[2]));
                case "give" -> player(w[1]).getInventory().addItem(
                        new ItemStack(material(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
                case "hold" -> hold(player(w[1]), material(w[2]), w.length > 3 && w[3].equalsIgnoreCase("silk_touch"));
                case "gamemode" -> player(w[2]).setGameMode(GameMode.valueOf(w[1].toUpperCase(Locale.ROOT)));
                case "gamerule" -> gamerule(w[1], w[2]);
                case "click", "drag" -> click(player(w[1]), Integer.parseInt(w[2]), w[0].equals("drag"));
                case "break" -> breakBlock(player(w[1]), material(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : -1);
                case "fish" -> fish(player(w[1]), material(w[2]));
                case "food" -> food(player(w[1]), Integer.parseInt(w[2]));
                case "respawn" -> respawn(player(w[1]));
                case "look" -> look(player(w[1]));
                case "stop" -> {
                    stop();
                    return false;
                }
                default -> command(console, w);
            }
        } catch (RuntimeException ex) {
            server.print("error: " + line.strip() + ": " + ex);
        }
        return true;
    }

    private Player player(String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("no player " + name + " online");
        return p;
    }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) throw new IllegalArgumentException("unknown material " + name);
        return m;
    }

    private PluginCommand pluginCommand(String label) {
        PluginCommand command = server.getCommand(label);
        if (command == null) throw new IllegalArgumentException("unknown command " + label);
        return command;
    }

    private void command(CommandSender sender, String[] words) {
        String[] args = Arrays.stream(words, 1, words.length).filter(s -> !s.isEmpty()).toArray(String[]::new);
        pluginCommand(words[0]).execute(sender, words[0], args);
    }

    private void tab(Player player, String[] words) {
        // The real client always sends the word being completed, even when it is empty.
        String[] args = words.length > 1 ? Arrays.copyOfRange(words, 1, words.length) : new String[] {""};
        server.print("tab: " + String.join(", ", pluginCommand(words[0]).tabComplete(player, words[0], args)));
    }

    private void hold(Player player, Material material, boolean silkTouch) {
        ItemStack stack = new ItemStack(material);
        if (silkTouch) stack.addEnchantment(Enchantment.SILK_TOUCH);
        player.getInventory().setItem(0, stack);
    }

    private void gamerule(String name, String value) {
        // Only the doTileDrops rule is known here and any other name throws, whereas a Minecraft
        // server accepts each of its game rules.
        if (GameRule.getByName(name) != GameRule.DO_TILE_DROPS) throw new IllegalArgumentException("unknown game rule " + name);
        server.getWorld().setGameRule(GameRule.DO_TILE_DROPS, Boolean.parseBoolean(value));
    }

    /** A shift-click moves the slot's stack to the other inventory; a drag puts the held stack in the slot. */
    private void click(Player player, int rawSlot, boolean drag) {
        InventoryView view = player.getOpenInventory();
        if (view == null) throw new IllegalStateException(player.getName() + " has no open view");
        Event event = drag ? new InventoryDragEvent(view) : new InventoryClickEvent(view, rawSlot);
        if (server.getPluginManager().callEvent(event).isCancelled()) return;
        Inventory inv = view.getInventory(rawSlot);
        if (inv == null) return;
        int slot = view.convertSlot(rawSlot);
        Inventory own = player.getInventory();
        // A drag takes the main-hand stack from slot 0 and puts all of it into the one slot,
        // whereas a game drag spreads the cursor stack over every dragged slot.
        if (drag) {
            inv.setItem(slot, own.getItem(0));
            own.setItem(0, null);
        } else if (inv.getItem(slot) != null) {
            (inv == own ? view.getTopInventory() : own).addItem(inv.getItem(slot));
            inv.setItem(slot, null);
        }
    }

    private void breakBlock(Player player, Material material, int age) {
        BlockData data = material.getMaxAge() > 0
                ? new Ageable(material, age < 0 ? material.getMaxAge() : age) : new BlockData(material);
        Block block = new Block(material, data, player.getLocation().add(1, 0, 0));
        // Only the event is fired: cancelled or not, the block stays and nothing drops, whereas a
        // server removes a block whose break is not cancelled and drops its items while
        // doTileDrops is on.
        server.getPluginManager().callEvent(new BlockBreakEvent(block, player, true));
    }

    private void fish(Player player, Material material) {
        Item caught = new Item(player.getLocation(), new ItemStack(material));
        PlayerFishEvent event = new PlayerFishEvent(player, caught, PlayerFishEvent.State.CAUGHT_FISH);
        if (!server.getPluginManager().callEvent(event).isCancelled()) {
            player.getInventory().addItem(caught.getItemStack());
        }
    }

    private void food(Player player, int level) {
        FoodLevelChangeEvent event = server.getPluginManager().callEvent(new FoodLevelChangeEvent(player, level));
        if (!event.isCancelled()) player.setFoodLevel(event.getFoodLevel());
        server.print("food " + player.getName() + " " + player.getFoodLevel());
    }

    /** As after a death: effects gone, health and food full; then the event and one tick. */
    private void respawn(Player player) {
        for (PotionEffect e : player.getActivePotionEffects()) player.removePotionEffect(e.getType());
        player.setHealth(player.getAttribute(Attribute.MAX_HEALTH).getValue());
        player.setFoodLevel(20);
        server.getPluginManager().callEvent(new PlayerRespawnEvent(player));
        // The scheduler ticks only here, so a task scheduled by a command or another event waits
        // until the next respawn line, while a server ticks twenty times a second.
        server.getScheduler().tick();
    }

    private void look(Player p) {
        server.print(p.getName() + ": level " + p.getLevel() + ", health " + num(p.getHealth()) + "/"
                + num(p.getAttribute(Attribute.MAX_HEALTH).getValue()) + ", speed "
                + num(p.getAttribute(Attribute.MOVEMENT_SPEED).getValue()) + ", food " + p.getFoodLevel()
                + ", " + p.getGameMode());
        List<String> effects = new ArrayList<>();
        for (PotionEffect e : p.getActivePotionEffects()) effects.add(e.getType() + " " + e.getAmplifier());
        server.print("  effects: " + String.join(", ", effects));
        List<String> modified = new ArrayList<>();
        for (Attribute a : Attribute.values()) {
            if (!p.getAttribute(a).getModifiers().isEmpty()) modified.add(a + " " + num(p.getAttribute(a).getValue()));
        }
        server.print("  modified attributes: " + String.join(", ", modified));
        server.print("  inventory: " + String.join(", ", slots(p.getInventory(), false)));
        InventoryView view = p.getOpenInventory();
        if (view == null) return;
        server.print("  view: " + view.getTopInventory().getTitle());
        for (String s : slots(view.getTopInventory(), true)) server.print("  " + s);
    }

    /** "slot: item" for each filled slot; with runs, empty slots too and a run of equal slots as one line. */
    private static List<String> slots(Inventory inv, boolean runs) {
        List<String> out = new ArrayList<>();
        for (int i = 0, start = 0; i < inv.getSize(); i++) {
            String d = describe(inv.getItem(i));
            if (!runs) {
                if (inv.getItem(i) != null) out.add(i + " " + d);
            } else if (i + 1 == inv.getSize() || !describe(inv.getItem(i + 1)).equals(d)) {
                out.add((start == i ? "" + i : start + "-" + i) + ": " + d);
                start = i + 1;
            }
        }
        return out;
    }

    private static String describe(ItemStack stack) {
        if (stack == null) return "empty";
        String d = stack.getAmount() + " " + stack.getType();
        ItemMeta meta = stack.getItemMeta();
        if (meta != null && meta.getDisplayName() != null) d += " \"" + meta.getDisplayName() + "\"";
        if (meta != null && meta.getLore() != null) d += " lore: " + String.join(" | ", meta.getLore());
        return d;
    }

    private static String num(double d) {
        return BigDecimal.valueOf(d).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
