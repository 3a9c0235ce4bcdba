package com.calnetor.dronemod.gui;

import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.registry.ModMenuTypes;

import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Container menu for the filter screen.
 * <p>
 * <b>Menu slot order:</b> 0..15 the ghost filter slots (4 by 4), then the player inventory (27)
 * and hotbar (9). Ghost slots record an item kind without taking the item. The whitelist and
 * match flags are data slots, so the server's values reach the client's menu.
 */
public class FilterMenu extends AbstractContainerMenu {

    /**
     * Ghost slots are menu slots 0..15. The main inventory is 16..42 and the hotbar 43..51.
     */
    public static final int FILTER_SLOTS = 16;
    /** The held filter item, as opposed to a drone's filter. */
    private static final int HELD_ITEM = -1;
    private static final double MAX_DISTANCE_SQR = 64.0;

    private static final int DATA_WHITELIST = 0;
    private static final int DATA_MATCH_COMPONENTS = 1;
    private static final int DATA_MATCH_DAMAGE = 2;

    private final Container filterInventory;
    private final int droneEntityId;
    /**
     * Three flags, each 0 or 1, indexed by the DATA_ constants above.
     */
    private final ContainerData flags = new SimpleContainerData(3);

    public FilterMenu(int windowId, Inventory playerInventory, Container filterInv, int droneEntityId,
                      boolean whitelist, boolean matchComponents, boolean matchDamage) {
        super(ModMenuTypes.FILTER_MENU.get(), windowId);
        this.filterInventory = filterInv;
        this.droneEntityId = droneEntityId;

        for (int i = 0; i < FILTER_SLOTS; i++) {
            // i % 4 picks the column and i / 4 the row, so slot 5 sits at (48, 48).
            addSlot(new GhostSlot(filterInv, i, 30 + (i % 4) * 18, 30 + (i / 4) * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 15 + col * 18, 144 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 15 + col * 18, 202));
        }

        // The constructor arguments seed the flags. On the client the synced server values then
        // overwrite them.
        setWhitelist(whitelist);
        setMatchComponents(matchComponents);
        setMatchDamage(matchDamage);
        addDataSlots(flags);
    }

    /**
     * A click on a ghost slot records a one-item copy of the carried stack, leaving the cursor as
     * it was, or clears the slot when nothing is carried.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Ghost slot clicks never reach super.clicked, so no item moves whatever the button or
        // click type. Negative ids, such as clicks outside the window, still go to super.
        if (slotId >= 0 && slotId < FILTER_SLOTS) {
            ItemStack carried = getCarried();
            // Only one item is recorded, however many are carried, and the cursor keeps its stack.
            filterInventory.setItem(slotId, carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1));
            filterInventory.setChanged();
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    /** Shift-clicking an inventory item records it in the first empty ghost slot; nothing moves. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking a ghost slot does nothing.
        if (index < FILTER_SLOTS) return ItemStack.EMPTY;
        ItemStack stack = slots.get(index).getItem();
        if (stack.isEmpty()) return ItemStack.EMPTY;
        for (int i = 0; i < FILTER_SLOTS; i++) {
            if (filterInventory.getItem(i).isEmpty()) {
                filterInventory.setItem(i, stack.copyWithCount(1));
                filterInventory.setChanged();
                // Only the first empty slot is filled. With all 16 full nothing is recorded, and
                // an item already recorded can be recorded again.
                break;
            }
        }
        // Always EMPTY, so the caller does not repeat the quick move.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The held filter item stays valid; a drone's filter closes once the drone is gone or out
        // of reach.
        if (droneEntityId == HELD_ITEM) return true;
        Entity e = player.level().getEntity(droneEntityId);
        // A drone that cannot be found in the player's level, has died, or is beyond 8 blocks
        // closes the menu.
        return e instanceof DroneEntity drone && drone.isAlive() && drone.distanceToSqr(player) <= MAX_DISTANCE_SQR;
    }

    public Container getFilterInventory() { return filterInventory; }

    public int getDroneEntityId() { return droneEntityId; }

    public boolean isWhitelist() { return flags.get(DATA_WHITELIST) != 0; }

    public boolean isMatchComponents() { return flags.get(DATA_MATCH_COMPONENTS) != 0; }

    public boolean isMatchDamage() { return flags.get(DATA_MATCH_DAMAGE) != 0; }

    public void setWhitelist(boolean whitelist) { flags.set(DATA_WHITELIST, whitelist ? 1 : 0); }

    public void setMatchComponents(boolean match) { flags.set(DATA_MATCH_COMPONENTS, match ? 1 : 0); }

    public void setMatchDamage(boolean match) { flags.set(DATA_MATCH_DAMAGE, match ? 1 : 0); }

    /** Filter slot that is only ever written by {@link #clicked}; items never go in or come out. */
    public static class GhostSlot extends Slot {
        public GhostSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }
}
