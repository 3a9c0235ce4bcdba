// Stand-in for Minecraft Inventory: a player's 36 slots (hotbar 0-8) and offhand (slot 36), with the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /**
     * There are no armor slots, so the offhand is 36 here; in Minecraft it is 40.
     */
    public static final int OFFHAND_SLOT = 36;

    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(37, ItemStack.EMPTY));
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() { return items.get(selected); }

    @Override
    public int getContainerSize() { return items.size(); }

    @Override
    public ItemStack getItem(int slot) { return items.get(slot); }

    @Override
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    @Override
    public ItemStack removeItem(int slot, int amount) { return items.get(slot).split(amount); }

    /** A player's inventory is saved with the player; nothing to mark. */
    @Override
    public void setChanged() {
    }

    /**
     * Merges into stacks of the same item (the selected slot first), then takes the first empty
     * main slot; the given stack is shrunk by what went in. True when all of it fit.
     */
    public boolean add(ItemStack stack) {
        List<Integer> order = new ArrayList<>();
        order.add(selected);
        for (int i = 0; i < OFFHAND_SLOT; i++) if (i != selected) order.add(i);
        for (int i : order) {
            ItemStack there = items.get(i);
            if (stack.isEmpty()) break;
            if (there.isEmpty() || !ItemStack.isSameItemSameComponents(there, stack)) continue;
            int n = Math.min(stack.getCount(), getMaxStackSize(there) - there.getCount());
            if (n > 0) {
                there.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < OFFHAND_SLOT && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, stack.split(getMaxStackSize(stack)));
        }
        return stack.isEmpty();
    }
}
