// Stand-in for the Minecraft server API (not the real Bukkit API): only what SkillTree calls.
package org.bukkit.inventory;

/** Slots that hold item stacks; a chest made by Bukkit.createInventory has a holder and a title. */
public class Inventory {

    private static final int MAX_STACK = 64;

    private final InventoryHolder holder;
    private final ItemStack[] slots;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        slots[slot] = stack;
    }

    /** The slots' own stacks in a new array: changing a stack's amount changes the inventory. */
    public ItemStack[] getContents() {
        return slots.clone();
    }

    /** Adds a stack, filling stacks of the same material up to 64 and then empty slots. */
    public void addItem(ItemStack stack) {
        int left = stack.getAmount();
        for (int i = 0; i < slots.length && left > 0; i++) {
            if (slots[i] != null && slots[i].getType() == stack.getType() && slots[i].getAmount() < MAX_STACK) {
                int add = Math.min(MAX_STACK - slots[i].getAmount(), left);
                slots[i].setAmount(slots[i].getAmount() + add);
                left -= add;
            }
        }
        for (int i = 0; i < slots.length && left > 0; i++) {
            if (slots[i] == null) {
                slots[i] = stack.clone();
                slots[i].setAmount(Math.min(MAX_STACK, left));
                left -= slots[i].getAmount();
            }
        }
    }
}
