package com.jalretor.skilltree;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Handles clicks inside skill-tree GUIs.
 *
 * Clicking a node attempts the next-tier upgrade via {@link SkillManager}.
 * Results are reported in chat, and on success the affected node is refreshed
 * live via {@link SkillGui}.
 */
public final class GuiListener implements Listener {

    private final SkillTree plugin;
    private final SkillManager manager;
    private final SkillGui gui;

    public GuiListener(SkillTree plugin, SkillManager manager, SkillGui gui) {
        this.plugin = plugin;
        this.manager = manager;
        this.gui = gui;
    }

    /**
     * Ownership is decided by the top inventory's holder, so the check does not depend on the
     * window title.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Only care about clicks while OUR GUI is the top inventory.
        Inventory top = event.getView().getTopInventory();
        InventoryHolder holder = top.getHolder();
        if (!(holder instanceof SkillGui.Holder guiHolder)) {
            return;
        }

        // Block ALL item movement so the menu is purely a click-to-upgrade interface.
        event.setCancelled(true);

        // The cancel happens before any return, so clicks in the player's own inventory, including
        // shift-clicks, are blocked while the menu is open.
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        // Only handle clicks in the top inventory.
        if (event.getClickedInventory() == null || !event.getClickedInventory().equals(top)) {
            return;
        }

        // Raw slots below the top inventory's size belong to the top inventory, so rawSlot indexes
        // the node map directly.
        SkillDefinition def = guiHolder.slotMap().get(event.getRawSlot());
        if (def == null) {
            return; // blank filler / non-node slot
        }

        // Build a display label for messages; works for both built-in (type) and custom skills.
        String colored = def.type() != null
                ? def.type().coloredName()
                : ChatColor.AQUA + def.displayName() + ChatColor.RESET;

        SkillManager.Result result = manager.purchaseNext(player, def);

        switch (result) {
            case SUCCESS -> {
                // The tier is re-read after the purchase so the message shows the new tier.
                int now = manager.tier(player.getUniqueId(), def.key());
                player.sendMessage(prefix() + ChatColor.GREEN + "Unlocked " + colored
                        + ChatColor.GREEN + " Tier " + now + "!");
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.7f, 1.2f);
                // Only SUCCESS redraws the node; the other outcomes leave the menu as it was.
                gui.refreshNode(player, top, guiHolder, def);
            }
            case ALREADY_MAX -> {
                player.sendMessage(prefix() + ChatColor.YELLOW + colored
                        + ChatColor.YELLOW + " is already fully unlocked.");
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.6f, 0.8f);
            }
            case CANNOT_AFFORD -> {
                player.sendMessage(prefix() + ChatColor.RED + "You cannot afford the next tier of "
                        + colored + ChatColor.RED + ".");
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.6f, 0.8f);
            }
            case DISABLED -> player.sendMessage(prefix() + ChatColor.RED + "That skill is disabled.");
            // Any other Result gets this generic message.
            default -> player.sendMessage(prefix() + ChatColor.RED + "Could not unlock that skill.");
        }
    }

    /** Cancel drags entirely inside our GUIs (otherwise the click cancel can be sidestepped by dragging). */
    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        Inventory top = event.getView().getTopInventory();
        // The whole drag is cancelled even if it only touches the player's own inventory.
        if (top.getHolder() instanceof SkillGui.Holder) {
            event.setCancelled(true);
        }
    }

    private String prefix() {
        return ChatColor.DARK_AQUA + "[Skills] " + ChatColor.RESET;
    }
}
