package com.calnetor.dronemod.gui;

import com.calnetor.dronemod.block.entity.ChargeStationBlockEntity;
import com.calnetor.dronemod.registry.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.phys.Vec3;

/**
 * Container menu for the charge station screen.
 * <p>
 * <b>Menu slot order:</b> 0 fuel, 1 charge, then the player inventory (27) and hotbar (9). The
 * station's energy, fuel and bound-drone status arrive through its {@link ContainerData}.
 */
public class ChargeStationMenu extends AbstractContainerMenu {

    /**
     * The station slots come first in the menu. Indices below this are station slots, and the
     * player slots start here, which quickMoveStack relies on.
     */
    private static final int STATION_SLOTS = 2;
    /**
     * Squared distance, so the menu stays open up to 8 blocks from the station.
     */
    private static final double MAX_DISTANCE_SQR = 64.0;

    private final ChargeStationBlockEntity blockEntity;
    private final ContainerData data;

    /** Server side: the station's own slots and live data. */
    public ChargeStationMenu(int id, Inventory playerInventory, ChargeStationBlockEntity station, ContainerData data) {
        super(ModMenuTypes.CHARGE_STATION_MENU.get(), id);
        this.blockEntity = station;
        this.data = data;
        // Without a station (client could not find it) the slots sit on an empty placeholder.
        Container inv = station != null ? station.getInventory() : new SimpleContainer(STATION_SLOTS);
        // The slot indices come from the block entity's constants, so the menu and the station
        // agree on which slot is fuel. The numbers are screen pixel positions.
        addSlot(new FuelSlot(inv, ChargeStationBlockEntity.SLOT_FUEL, 16, 38));
        addSlot(new ChargeSlot(inv, ChargeStationBlockEntity.SLOT_CHARGE, 10, 82));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory slots 9..35 are the main grid and become menu slots 2..28. For
                // example, row 1, col 0 is inventory slot 18, drawn at y 130.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 112 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar slots 0..8 are added last, so they are menu slots 29..37, the end that
            // station items fill first.
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 170));
        }
        // Data slots travel as 16-bit values. That is why the getters below mask each one and
        // rebuild ints from two halves.
        addDataSlots(data);
    }

    /** Client side: the station is found from the position the server wrote. */
    public ChargeStationMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // The client starts with blank data of DATA_COUNT slots, and server sync fills it. The
        // position must be read exactly as the server wrote it.
        this(id, playerInventory, findStation(playerInventory, buf.readBlockPos()),
                new SimpleContainerData(ChargeStationBlockEntity.DATA_COUNT));
    }

    private static ChargeStationBlockEntity findStation(Inventory playerInventory, BlockPos pos) {
        return playerInventory.player.level().getBlockEntity(pos) instanceof ChargeStationBlockEntity station
                ? station : null;
    }

    public ChargeStationBlockEntity getBlockEntity() { return blockEntity; }

    @Override
    public boolean stillValid(Player player) {
        // A null station (the client found none) or a broken block closes the menu.
        if (blockEntity == null || blockEntity.isRemoved()) return false;
        BlockPos pos = blockEntity.getBlockPos();
        // The identity check also closes the menu when a different block entity now sits at the
        // same position.
        return player.level().getBlockEntity(pos) == blockEntity
                && player.distanceToSqr(Vec3.atCenterOf(pos)) <= MAX_DISTANCE_SQR;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        if (index < STATION_SLOTS) {
            // Station slots empty into the player inventory, hotbar end first.
            if (!moveItemStackTo(stack, STATION_SLOTS, slots.size(), true)) return ItemStack.EMPTY;
        } else if (stack.getBurnTime(RecipeType.SMELTING) > 0) {
            // Fuel is tried before charge, so an item that both burns and can be charged goes to
            // the fuel slot.
            if (!moveItemStackTo(stack, ChargeStationBlockEntity.SLOT_FUEL, ChargeStationBlockEntity.SLOT_FUEL + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (ChargeStationBlockEntity.isChargeable(stack)) {
            if (!moveItemStackTo(stack, ChargeStationBlockEntity.SLOT_CHARGE, ChargeStationBlockEntity.SLOT_CHARGE + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Inventory items that fit neither station slot stay put; nothing moves between the
            // inventory and the hotbar.
            return ItemStack.EMPTY;
        }
        // An emptied source slot is cleared. A partly moved one is marked changed so the new count
        // syncs.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning the stack as it was before the move lets the caller repeat the shift-click
        // while moves succeed.
        return result;
    }

    // ─── Synced values ───

    /** One data slot, read as the unsigned 16 bits it travels as. */
    private int value(int index) {
        // A synced value can come back negative; masking restores 0..65535, so -1 reads as 65535.
        return data.get(index) & 0xFFFF;
    }

    /** An int sent as two 16-bit halves. */
    private int joined(int lo, int hi) {
        // Example: lo 34464 and hi 1 give 65536 + 34464 = 100000.
        return (value(hi) << 16) | value(lo);
    }

    public int getEnergyStored() {
        return joined(ChargeStationBlockEntity.DATA_ENERGY_LO, ChargeStationBlockEntity.DATA_ENERGY_HI);
    }

    public int getMaxEnergyStored() { return ChargeStationBlockEntity.ENERGY_CAPACITY; }

    public float getEnergyFraction() { return (float) getEnergyStored() / getMaxEnergyStored(); }

    public int getBurnTime() { return value(ChargeStationBlockEntity.DATA_BURN_TIME); }

    /** Burn time left over the lit fuel's full burn time; 0 when nothing burns. */
    public float getBurnFraction() {
        int max = value(ChargeStationBlockEntity.DATA_MAX_BURN_TIME);
        // This gives 0 when nothing is lit and never divides by a zero max.
        return getBurnTime() > 0 && max > 0 ? (float) getBurnTime() / max : 0f;
    }

    /** A flame is lit and the buffer has room, as ChargeStationBlockEntity.isGenerating. */
    public boolean isGenerating() { return getBurnTime() > 0 && getEnergyStored() < getMaxEnergyStored(); }

    /** A flame is lit but the buffer is full, as ChargeStationBlockEntity.isPaused. */
    public boolean isPaused() { return getBurnTime() > 0 && getEnergyStored() >= getMaxEnergyStored(); }

    public int getGenerationRate() { return isGenerating() ? ChargeStationBlockEntity.FE_PER_TICK : 0; }

    public boolean hasDrone() { return value(ChargeStationBlockEntity.DATA_DRONE_PRESENT) != 0; }

    public int getDroneEnergy() {
        return joined(ChargeStationBlockEntity.DATA_DRONE_ENERGY_LO, ChargeStationBlockEntity.DATA_DRONE_ENERGY_HI);
    }

    public int getDroneMaxEnergy() {
        return joined(ChargeStationBlockEntity.DATA_DRONE_MAX_ENERGY_LO, ChargeStationBlockEntity.DATA_DRONE_MAX_ENERGY_HI);
    }

    public float getDroneFraction() {
        int max = getDroneMaxEnergy();
        // A zero max, for example with no drone bound, gives 0 rather than dividing by zero.
        return max > 0 ? (float) getDroneEnergy() / max : 0f;
    }

    public int getDroneStateId() { return value(ChargeStationBlockEntity.DATA_DRONE_STATE); }

    public boolean isDroneHeld() { return value(ChargeStationBlockEntity.DATA_DRONE_HELD) != 0; }

    public boolean isDroneLocked() { return value(ChargeStationBlockEntity.DATA_DRONE_LOCKED) != 0; }

    public int getDroneSpeed() { return value(ChargeStationBlockEntity.DATA_DRONE_SPEED); }

    public int getDroneInputCount() { return value(ChargeStationBlockEntity.DATA_DRONE_INPUTS); }

    // ─── Slots ───

    /** Takes only items that burn. */
    public static class FuelSlot extends Slot {
        public FuelSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return stack.getBurnTime(RecipeType.SMELTING) > 0;
        }
    }

    /** Takes only energy items that can still be charged. */
    public static class ChargeSlot extends Slot {
        public ChargeSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return ChargeStationBlockEntity.isChargeable(stack);
        }
    }
}
