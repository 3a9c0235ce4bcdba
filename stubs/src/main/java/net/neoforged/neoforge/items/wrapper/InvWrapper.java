// Stand-in for NeoForge InvWrapper: an item handler over a container's slots.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
    private final Container container;

    public InvWrapper(Container container) {
        this.container = container;
    }

    @Override
    public int getSlots() { return container.getContainerSize(); }

    @Override
    public ItemStack getStackInSlot(int slot) { return container.getItem(slot); }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !container.canPlaceItem(slot, stack)) return stack;
        ItemStack there = container.getItem(slot);
        if (!there.isEmpty() && !ItemStack.isSameItemSameComponents(there, stack)) return stack;
        int limit = container.getMaxStackSize(stack);
        int room = limit - there.getCount();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.getCount());
        if (!simulate) {
            if (there.isEmpty()) container.setItem(slot, stack.copyWithCount(moved));
            else there.grow(moved);
            container.setChanged();
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack there = container.getItem(slot);
        if (amount <= 0 || there.isEmpty()) return ItemStack.EMPTY;
        int taken = Math.min(amount, there.getCount());
        if (simulate) return there.copyWithCount(taken);
        ItemStack out = container.removeItem(slot, taken);
        container.setChanged();
        return out;
    }
}
