// Stand-in for NeoForge IItemHandler: slots that items can be inserted into and extracted from, with simulation.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * No getSlotLimit or isItemValid here, unlike NeoForge.
 */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Returns what did not fit. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Returns what was (or would be) taken. */
    ItemStack extractItem(int slot, int amount, boolean simulate);
}
