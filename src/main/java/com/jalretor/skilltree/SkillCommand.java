/*
 * Parses /skills arguments and routes each subcommand to a handler that checks sender type and
 * permission before touching any state. Info reads tiers through SkillManager and SkillConfig,
 * grant and reset change them through SkillManager and then notify both sender and target, and
 * reload hands off to the plugin. Every handler returns true, so Bukkit never prints the command's
 * usage line. Tab completion follows the same subcommands and argument positions and hides admin
 * options from senders without skilltree.admin.
 */
package com.jalretor.skilltree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/** /skills command: opens the GUI, shows info, and admin controls. */
public final class SkillCommand implements CommandExecutor, TabCompleter {

    private final SkillTree plugin;
    private final SkillConfig config;
    private final SkillManager manager;
    private final SkillGui gui;
    private final PlayerDataStore store;

    public SkillCommand(SkillTree plugin, SkillConfig config, SkillManager manager, SkillGui gui,
                        PlayerDataStore store) {
        this.plugin = plugin;
        this.config = config;
        this.manager = manager;
        this.gui = gui;
        this.store = store;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments the command opens the GUI.
        if (args.length == 0) {
            return handleOpen(sender);
        }
        // Locale.ROOT keeps the match case-insensitive under any server locale; set is an alias
        // for grant, and unknown words fall through to help.
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "info":
                return handleInfo(sender);
            case "grant":
            case "set":
                return handleGrant(sender, args);
            case "reset":
                return handleReset(sender, args);
            case "reload":
                return handleReload(sender);
            case "help":
                sendHelp(sender);
                return true;
            default:
                sendHelp(sender);
                return true;
        }
    }

    private boolean handleOpen(CommandSender sender) {
        // Console and other non-player senders are rejected before the permission check, because
        // the GUI is opened for a Player.
        if (!(sender instanceof Player)) {
            msg(sender, ChatColor.RED + "Only players can open the skill tree.");
            return true;
        }
        if (!sender.hasPermission("skilltree.use")) {
            noPerm(sender);
            return true;
        }
        gui.open((Player) sender);
        return true;
    }

    private boolean handleInfo(CommandSender sender) {
        if (!(sender instanceof Player)) {
            msg(sender, ChatColor.RED + "Only players have skills. Use /skills grant for others.");
            return true;
        }
        if (!sender.hasPermission("skilltree.use")) {
            noPerm(sender);
            return true;
        }
        Player player = (Player) sender;
        msg(sender, ChatColor.AQUA + "Your skills:");
        boolean any = false;
        // Walks every SkillType in declaration order and skips skills the config lacks or has
        // disabled. It lists only tiers above 0, and any records whether a line was printed so the
        // fallback message appears when none was.
        for (SkillType type : SkillType.values()) {
            SkillDefinition def = config.definition(type);
            if (def == null || !def.enabled()) continue;
            int tier = manager.tier(player.getUniqueId(), type);
            if (tier > 0) {
                any = true;
                msg(sender, ChatColor.GRAY + " - " + type.coloredName()
                        + ChatColor.GRAY + "  Tier " + ChatColor.WHITE + tier + "/" + def.maxTier());
            }
        }
        if (!any) {
            msg(sender, ChatColor.GRAY + "You have not unlocked any skills yet. Use /skills to browse.");
        }
        return true;
    }

    /**
     * Expects grant or set, then player, skill and tier; the target must be online because
     * getPlayerExact searches only online players.
     */
    private boolean handleGrant(CommandSender sender, String[] args) {
        if (!sender.hasPermission("skilltree.admin")) {
            noPerm(sender);
            return true;
        }
        if (args.length < 4) {
            msg(sender, ChatColor.RED + "Usage: /skills grant <player> <skill> <tier>");
            return true;
        }
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            msg(sender, ChatColor.RED + "Player '" + args[1] + "' is not online.");
            return true;
        }
        // A null result is reported as an unknown skill, and the error lists the keys from
        // skillKeys().
        SkillType type = SkillType.fromString(args[2]);
        if (type == null) {
            msg(sender, ChatColor.RED + "Unknown skill '" + args[2] + "'. Valid: " + skillKeys());
            return true;
        }
        int tier;
        try {
            tier = Integer.parseInt(args[3]);
        } catch (NumberFormatException ex) {
            msg(sender, ChatColor.RED + "'" + args[3] + "' is not a number.");
            return true;
        }
        SkillDefinition def = config.definition(type);
        // The range is inclusive, so with maxTier 3 the values 0 to 3 pass while -1 and 4 are
        // rejected.
        if (tier < 0 || tier > def.maxTier()) {
            msg(sender, ChatColor.RED + "Tier must be between 0 and " + def.maxTier() + " for "
                    + type.displayName() + ".");
            return true;
        }
        // The change goes through SkillManager rather than the store, and both sender and target
        // are told the new tier afterwards.
        manager.setTier(target, type, tier);
        msg(sender, ChatColor.GREEN + "Set " + target.getName() + "'s " + type.coloredName()
                + ChatColor.GREEN + " to Tier " + tier + ".");
        target.sendMessage(ChatColor.DARK_AQUA + "[Skills] " + ChatColor.RESET + ChatColor.GRAY
                + "An admin set your " + type.coloredName() + ChatColor.GRAY + " to Tier " + tier + ".");
        return true;
    }

    private boolean handleReset(CommandSender sender, String[] args) {
        if (!sender.hasPermission("skilltree.admin")) {
            noPerm(sender);
            return true;
        }
        // Only the player name is read; any further arguments are ignored.
        if (args.length < 2) {
            msg(sender, ChatColor.RED + "Usage: /skills reset <player>");
            return true;
        }
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            msg(sender, ChatColor.RED + "Player '" + args[1] + "' is not online.");
            return true;
        }
        // Reset goes through SkillManager like grant, and the target is messaged only after it
        // returns.
        manager.reset(target);
        msg(sender, ChatColor.YELLOW + "Cleared all skills for " + target.getName() + ".");
        target.sendMessage(ChatColor.DARK_AQUA + "[Skills] " + ChatColor.RESET
                + ChatColor.GRAY + "An admin reset your skills.");
        return true;
    }

    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("skilltree.admin")) {
            noPerm(sender);
            return true;
        }
        // The success message is sent without conditions once reloadAll returns.
        plugin.reloadAll();
        msg(sender, ChatColor.GREEN + "SkillTree config reloaded and effects re-applied to online players.");
        return true;
    }

    private void sendHelp(CommandSender sender) {
        msg(sender, ChatColor.AQUA + "SkillTree commands:");
        msg(sender, ChatColor.GRAY + "/skills" + ChatColor.WHITE + "  open the skill tree GUI");
        msg(sender, ChatColor.GRAY + "/skills info" + ChatColor.WHITE + "  show your unlocked skills");
        // Admin lines appear only for senders holding skilltree.admin, which is the same
        // permission the grant, reset and reload handlers check.
        if (sender.hasPermission("skilltree.admin")) {
            msg(sender, ChatColor.GRAY + "/skills grant <player> <skill> <tier>"
                    + ChatColor.WHITE + "  set a tier");
            msg(sender, ChatColor.GRAY + "/skills reset <player>" + ChatColor.WHITE + "  clear all skills");
            msg(sender, ChatColor.GRAY + "/skills reload" + ChatColor.WHITE + "  reload config");
        }
    }

    private void noPerm(CommandSender sender) {
        msg(sender, ChatColor.RED + "You do not have permission to do that.");
    }

    private void msg(CommandSender sender, String s) {
        // Every reply gets the same prefix, and RESET stops the prefix colour from carrying into
        // the caller's text.
        sender.sendMessage(ChatColor.DARK_AQUA + "[Skills] " + ChatColor.RESET + s);
    }

    /**
     * Uses configKey(), which is the same form offered by tab completion for the skill argument.
     */
    private String skillKeys() {
        List<String> keys = new ArrayList<>();
        for (SkillType t : SkillType.values()) keys.add(t.configKey());
        return String.join(", ", keys);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // args includes the word being typed, so a length of 1 means the subcommand itself is
        // still being entered.
        if (args.length == 1) {
            List<String> base = new ArrayList<>(Arrays.asList("info", "help"));
            if (sender.hasPermission("skilltree.admin")) {
                base.add("grant");
                base.add("reset");
                base.add("reload");
            }
            return filter(base, args[0]);
        }
        // Every completion past the first word belongs to an admin subcommand, so non-admins get
        // nothing there.
        if (!sender.hasPermission("skilltree.admin")) return Collections.emptyList();

        String sub = args[0].toLowerCase(Locale.ROOT);
        if (args.length == 2 && (sub.equals("grant") || sub.equals("set") || sub.equals("reset"))) {
            return filter(onlinePlayerNames(), args[1]);
        }
        if (args.length == 3 && (sub.equals("grant") || sub.equals("set"))) {
            List<String> keys = new ArrayList<>();
            for (SkillType t : SkillType.values()) keys.add(t.configKey());
            return filter(keys, args[2]);
        }
        if (args.length == 4 && (sub.equals("grant") || sub.equals("set"))) {
            SkillType type = SkillType.fromString(args[2]);
            // Offers 0 to 5 when the skill is unrecognised or has no definition; otherwise a
            // maxTier of 3 offers 0, 1, 2 and 3.
            int max = type == null || config.definition(type) == null ? 5 : config.definition(type).maxTier();
            List<String> tiers = new ArrayList<>();
            for (int i = 0; i <= max; i++) tiers.add(String.valueOf(i));
            return filter(tiers, args[3]);
        }
        return Collections.emptyList();
    }

    private List<String> onlinePlayerNames() {
        List<String> names = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) names.add(p.getName());
        return names;
    }

    private List<String> filter(List<String> options, String prefix) {
        // Case-insensitive prefix match that keeps each option's own casing: the prefix GR keeps
        // grant, and an empty prefix keeps every option.
        String p = prefix.toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (String o : options) {
            if (o.toLowerCase(Locale.ROOT).startsWith(p)) out.add(o);
        }
        return out;
    }
}
