/*
 * Fuel-burning charger: each server tick it burns smelting fuel from slot 0 into a 1,000,000 FE
 * buffer, tops up its bound drone while that drone is CHARGING at this position, and charges an FE
 * item in slot 1. The bound drone is persisted only by UUID and resolved lazily to a cached entity
 * id; tick() uses it to refresh a set of cached drone status fields. Those fields and the burn and
 * energy values are served through a 14-slot ContainerData, with 32-bit values split into 16-bit
 * halves. The station also stores flight routes planned by Pathfinder and saves inventory, energy,
 * burn state, binding and routes to NBT, which getUpdateTag reuses for client sync.
 */
package com.calnetor.dronemod.block.entity;

import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.gui.ChargeStationMenu;
import com.calnetor.dronemod.pathfinding.Pathfinder;
import com.calnetor.dronemod.pathfinding.RouteCache;
import com.calnetor.dronemod.pathfinding.RouteKey;
import com.calnetor.dronemod.registry.ModBlockEntities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

public class ChargeStationBlockEntity extends BlockEntity implements MenuProvider {

    // ---- FE storage ----
    public static final int ENERGY_CAPACITY = 1_000_000;     // FE
    /**
     * A fuel with burn time 1600 yields 1600 × 60 = 96,000 FE, provided the buffer never fills
     * while it burns.
     */
    public static final int FE_PER_TICK = 60;                // generation per burn tick
    /**
     * Applied separately to the drone and to the charge slot, so up to 2000 FE can leave the
     * buffer in one tick.
     */
    public static final int CHARGE_RATE = 1000;              // FE moved to a drone or item per tick
    /**
     * Passed as both maxReceive and maxExtract, so every receiveEnergy/extractEnergy call is
     * capped at 5000; generate() bypasses this cap.
     */
    public static final int IO_RATE = 5000;                  // FE/tick this block may send/receive

    // ContainerData indices
    public static final int DATA_ENERGY_LO = 0;
    /**
     * Synced menu values are carried as 16-bit numbers, so ints are split: 1,000,000 = 0x000F4240
     * gives LO 0x4240 (16960) and HI 0x000F (15), and the reader must rebuild the value as HI <<
     * 16 | LO.
     */
    public static final int DATA_ENERGY_HI = 1;
    public static final int DATA_BURN_TIME = 2;
    public static final int DATA_MAX_BURN_TIME = 3;
    public static final int DATA_DRONE_ENERGY_LO = 4;
    public static final int DATA_DRONE_ENERGY_HI = 5;
    public static final int DATA_DRONE_MAX_ENERGY_LO = 6;
    public static final int DATA_DRONE_MAX_ENERGY_HI = 7;
    public static final int DATA_DRONE_PRESENT = 8;
    public static final int DATA_DRONE_STATE = 9;
    public static final int DATA_DRONE_HELD = 10;
    public static final int DATA_DRONE_LOCKED = 11;
    public static final int DATA_DRONE_SPEED = 12;
    public static final int DATA_DRONE_INPUTS = 13;
    /**
     * Must stay one past the highest index, because getCount() returns it and indices at or above
     * it are never read.
     */
    public static final int DATA_COUNT = 14;

    // Slots
    public static final int SLOT_FUEL = 0;
    public static final int SLOT_CHARGE = 1;

    /**
     * Subclass so the station can write the protected energy field directly; the buffer starts
     * empty.
     */
    private static class StationEnergy extends EnergyStorage {
        StationEnergy() {
            super(ENERGY_CAPACITY, IO_RATE, IO_RATE, 0);
        }

        void setEnergy(int amount) {
            // Clamps saved values into 0..capacity, so a negative or oversized "Energy" tag cannot
            // corrupt the buffer.
            this.energy = Math.max(0, Math.min(amount, this.capacity));
        }

        /** Internal generation that bypasses the external input rate limit. */
        int generate(int amount) {
            // Capped at free room: with 999,980 stored and 60 offered, 20 is accepted and
            // returned. chargeHeldItem also uses this to refund energy.
            int accepted = Math.min(capacity - energy, amount);
            energy += accepted;
            return accepted;
        }
    }

    /**
     * Slot 0 holds fuel and slot 1 the item to charge; setChanged is forwarded so any slot edit
     * marks the block entity for saving.
     */
    private final SimpleContainer inventory = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            super.setChanged();
            ChargeStationBlockEntity.this.setChanged();
        }
    };

    private final StationEnergy energyStorage = new StationEnergy();

    private int burnTime = 0;
    private int maxBurnTime = 0;

    // Bound drone (persisted by UUID)
    private UUID boundDroneId = null;
    /**
     * Runtime entity id cache for the bound drone, -1 meaning unknown; it is never saved because
     * entity ids only hold for the current session.
     */
    private int boundDroneEntityId = -1;

    // Cached drone status, refreshed server-side and synced to the GUI via ContainerData
    private int droneEnergy = 0;
    private int droneMaxEnergy = 0;
    private boolean dronePresent = false;
    private int droneState = 0;
    private boolean droneHeld = false;
    private boolean droneLocked = false;
    private int droneSpeed = 0;   // tenths of a block per second
    private int droneInputs = 0;

    /**
     * Counts down once per tick; it starts at 0, so the first tick already triggers a client
     * resend.
     */
    private int syncCooldown = 0;

    /** Mapped routes keyed by their input/output pair (persisted). */
    private final Map<RouteKey, RouteCache> mappedRoutes = new HashMap<>();

    /**
     * Reads the live fields at each call, so a menu holding this object sees whatever the latest
     * tick produced; unknown indices read as 0.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_ENERGY_LO -> energyStorage.getEnergyStored() & 0xFFFF;
                // Shift, then mask: 70,000 (0x11170) gives HI 1 and LO 0x1170 (4464).
                case DATA_ENERGY_HI -> (energyStorage.getEnergyStored() >> 16) & 0xFFFF;
                case DATA_BURN_TIME -> burnTime;
                case DATA_MAX_BURN_TIME -> maxBurnTime;
                case DATA_DRONE_ENERGY_LO -> droneEnergy & 0xFFFF;
                case DATA_DRONE_ENERGY_HI -> (droneEnergy >> 16) & 0xFFFF;
                case DATA_DRONE_MAX_ENERGY_LO -> droneMaxEnergy & 0xFFFF;
                case DATA_DRONE_MAX_ENERGY_HI -> (droneMaxEnergy >> 16) & 0xFFFF;
                case DATA_DRONE_PRESENT -> dronePresent ? 1 : 0;
                case DATA_DRONE_STATE -> droneState;
                case DATA_DRONE_HELD -> droneHeld ? 1 : 0;
                case DATA_DRONE_LOCKED -> droneLocked ? 1 : 0;
                case DATA_DRONE_SPEED -> droneSpeed;
                case DATA_DRONE_INPUTS -> droneInputs;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Read-only on the client; values are produced server-side in tick().
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public ChargeStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHARGE_STATION.get(), pos, state);
    }

    public ContainerData getData() {
        return data;
    }

    // ============== Server tick ==============

    public void tick(Level level, BlockPos pos, BlockState state) {
        // All generation, charging and status refresh happen on the server only; clients receive
        // results through ContainerData and update packets.
        if (level.isClientSide) {
            return;
        }
        boolean changed = false;
        // Free room is measured once before burning; step 2 re-reads the stored energy, because
        // step 1 may have filled the buffer.
        int room = energyStorage.getMaxEnergyStored() - energyStorage.getEnergyStored();

        // 1) Burn the currently-lit fuel, but only while there is room for the FE it yields.
        if (burnTime > 0 && room > 0) {
            // The flame only counts down while there is room, so a full buffer freezes the
            // remaining burn instead of wasting it (see isPaused).
            burnTime--;
            // With room 25, only 25 FE is generated this tick instead of 60.
            if (energyStorage.generate(Math.min(FE_PER_TICK, room)) > 0) {
                changed = true;
            }
            // Clearing maxBurnTime when the flame ends lets the GUI show no flame, and step 2 may
            // relight in the same tick.
            if (burnTime == 0) {
                maxBurnTime = 0;
                changed = true;
            }
        }

        // 2) If we're idle and have room, ignite the next fuel stack.
        if (burnTime <= 0 && energyStorage.getEnergyStored() < energyStorage.getMaxEnergyStored()) {
            ItemStack fuel = inventory.getItem(SLOT_FUEL);
            if (!fuel.isEmpty()) {
                // Uses the furnace burn time; items worth 0 are left in the slot unconsumed.
                int fuelBurnTime = fuel.getBurnTime(RecipeType.SMELTING);
                if (fuelBurnTime > 0) {
                    burnTime = fuelBurnTime;
                    maxBurnTime = fuelBurnTime;
                    // Read before shrink, because a stack shrunk to empty no longer reports its
                    // remaining item; a one-item stack with a remainder is replaced by that
                    // remainder.
                    ItemStack remainder = fuel.getCraftingRemainingItem();
                    fuel.shrink(1);
                    if (fuel.isEmpty() && !remainder.isEmpty()) {
                        inventory.setItem(SLOT_FUEL, remainder);
                    }
                    changed = true;
                }
            }
        }

        // 3) Refresh drone status and top the drone up while it's parked here.
        DroneEntity drone = resolveBoundDrone(level);
        // Reset every tick so an unloaded or unbound drone shows as absent rather than keeping
        // stale values.
        dronePresent = false;
        droneEnergy = 0;
        droneMaxEnergy = 0;
        droneState = 0;
        droneHeld = false;
        droneLocked = false;
        droneSpeed = 0;
        droneInputs = 0;

        if (drone != null) {
            dronePresent = true;
            droneEnergy = drone.getEnergy();
            // A drone with no tier reports max 0, which also blocks charging below.
            droneMaxEnergy = drone.getTier() != null ? drone.getTier().getMaxEnergy() : 0;
            droneState = drone.getState().getId();
            droneHeld = drone.isManualHold();
            droneLocked = drone.isLockedForOthers();
            // Converts blocks per tick to tenths of a block per second: 0.5 blocks/tick × 20 × 10
            // = 100, i.e. 10.0 blocks/s. Capped at Short.MAX_VALUE so it survives 16-bit sync.
            droneSpeed = Math.min(Short.MAX_VALUE, (int) Math.round(drone.getDeltaMovement().length() * 20.0 * 10.0));
            droneInputs = drone.allInputs().size();

            // Charging requires the drone's own station position to be this block and its state to
            // be CHARGING; a drone that is bound here but flying is not charged.
            boolean parked = drone.getBoundStationPos() != null
                    && drone.getBoundStationPos().equals(pos)
                    && drone.getState() == DroneEntity.State.CHARGING;
            if (parked && droneEnergy < droneMaxEnergy && energyStorage.getEnergyStored() > 0) {
                // With max 50,000 and 49,400 stored, 600 is requested; the request never exceeds
                // 1000.
                int wanted = Math.min(CHARGE_RATE, droneMaxEnergy - droneEnergy);
                // A real extraction, capped by what is stored and by IO_RATE; the drone is
                // credited only with what actually came out.
                int extracted = energyStorage.extractEnergy(wanted, false);
                if (extracted > 0) {
                    drone.addEnergy(extracted);
                    // Re-read so the synced value reflects what the drone holds after addEnergy.
                    droneEnergy = drone.getEnergy();
                    changed = true;
                }
            }
        }

        // 4) Charge an energy item placed in the charge slot.
        if (chargeHeldItem()) {
            changed = true;
        }

        if (changed) {
            // Marks the block entity dirty only when something changed this tick, so idle stations
            // do not trigger saves.
            setChanged(level, pos, state);
        }

        // Periodically resend the block entity data to clients.
        if (--syncCooldown <= 0) {
            // Every 20 ticks the chunk rebroadcasts this position, which sends the block entity
            // data from getUpdatePacket whether or not anything changed.
            syncCooldown = 20;
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.getChunkSource().blockChanged(pos);
            }
        }
    }

    /**
     * Asks the item how much it would take, extracts that much for real, then delivers it. Any
     * part the item refuses goes back through generate(), which ignores the input rate cap.
     * Returns true only if the item accepted energy.
     */
    private boolean chargeHeldItem() {
        ItemStack stack = inventory.getItem(SLOT_CHARGE);
        if (stack.isEmpty() || energyStorage.getEnergyStored() <= 0) {
            return false;
        }
        IEnergyStorage itemEnergy = stack.getCapability(Capabilities.EnergyStorage.ITEM);
        if (itemEnergy == null || !itemEnergy.canReceive()) {
            return false;
        }
        int wanted = itemEnergy.receiveEnergy(CHARGE_RATE, true); // simulate
        if (wanted <= 0) {
            return false;
        }
        int available = energyStorage.extractEnergy(wanted, false);
        if (available <= 0) {
            return false;
        }
        int accepted = itemEnergy.receiveEnergy(available, false);
        if (accepted < available) {
            energyStorage.generate(available - accepted); // refund the unaccepted remainder
        }
        // The item's stored energy lives in the stack, so the slot is marked changed to get it
        // saved.
        inventory.setChanged();
        return accepted > 0;
    }

    /** True if the given stack is a charge-able energy item (see {@link #chargeHeldItem}). */
    public static boolean isChargeable(ItemStack stack) {
        // Unlike chargeHeldItem, this also rejects items that are already full.
        if (stack.isEmpty()) {
            return false;
        }
        IEnergyStorage energy = stack.getCapability(Capabilities.EnergyStorage.ITEM);
        return energy != null && energy.canReceive()
                && energy.getEnergyStored() < energy.getMaxEnergyStored();
    }

    // ============== Drone binding ==============

    @Nullable
    private DroneEntity resolveBoundDrone(Level level) {
        // Tries the cached entity id first and confirms it by UUID, since the id may now belong to
        // another entity. On a miss the cache is cleared; on a ServerLevel the UUID lookup then
        // refills it. Returns null while the drone is unloaded or removed.
        if (boundDroneId == null) {
            return null;
        }
        if (boundDroneEntityId != -1) {
            var e = level.getEntity(boundDroneEntityId);
            if (e instanceof DroneEntity drone && !drone.isRemoved() && drone.getUUID().equals(boundDroneId)) {
                return drone;
            }
            boundDroneEntityId = -1;
        }
        if (level instanceof ServerLevel serverLevel) {
            var e = serverLevel.getEntity(boundDroneId);
            if (e instanceof DroneEntity drone && !drone.isRemoved()) {
                boundDroneEntityId = drone.getId();
                return drone;
            }
        }
        return null;
    }

    /**
     * Rebinding to a different drone first clears the old drone's station position, but only if
     * that still points here. Rebinding the same drone skips this step. Afterwards both ids and
     * the drone's back-reference are set.
     */
    public void bindDrone(DroneEntity drone) {
        // If this station was previously the home of another drone, clear that back-reference
        // so the old drone doesn't believe it's parked here.
        if (level != null && boundDroneId != null && !boundDroneId.equals(drone.getUUID())) {
            DroneEntity old = resolveBoundDrone(level);
            if (old != null && getBlockPos().equals(old.getBoundStationPos())) {
                old.setBoundStationPos(null);
            }
        }
        this.boundDroneId = drone.getUUID();
        this.boundDroneEntityId = drone.getId();
        drone.setBoundStationPos(getBlockPos());
        setChanged();
    }

    /**
     * Clears only the station side; the drone's stored station position is left as it was.
     */
    public void unbindDrone() {
        this.boundDroneId = null;
        this.boundDroneEntityId = -1;
        setChanged();
    }

    public UUID getBoundDroneId() {
        return boundDroneId;
    }

    public int getBoundDroneEntityId() {
        return boundDroneEntityId;
    }

    /**
     * resolveBoundDrone still requires the entity at this id to match the stored UUID before
     * returning it.
     */
    public void setBoundDroneEntityId(int id) {
        this.boundDroneEntityId = id;
    }

    @Nullable
    public DroneEntity getBoundDrone() {
        return level == null ? null : resolveBoundDrone(level);
    }

    // ============== Mapped routes ==============

    public Optional<RouteCache> getMappedRoute(BlockPos input, BlockPos output) {
        // A fresh RouteKey is built for each lookup, so matches depend on RouteKey's
        // equals/hashCode over the two positions.
        return Optional.ofNullable(mappedRoutes.get(new RouteKey(input, output)));
    }

    public boolean hasMappedRoute(BlockPos input, BlockPos output) {
        return mappedRoutes.containsKey(new RouteKey(input, output));
    }

    /** Map (or recompute) the flight route for an input -> output pair, starting at the input's flight cell. */
    public Optional<RouteCache> mapRoute(BlockPos input, BlockPos output) {
        // The input serves both as the storage key and as the start of the path.
        return mapRoute(input, flightCell(input), output);
    }

    /**
     * Map (or recompute) a route stored under {@code key} while the path itself is planned
     * from {@code startCell}'s flight cell to the output's flight cell.
     */
    public Optional<RouteCache> mapRoute(BlockPos key, BlockPos startCell, BlockPos output) {
        // Without a level, or when no path is found, this returns empty and leaves any existing
        // mapping under the key untouched; a found path replaces it.
        if (level == null) {
            return Optional.empty();
        }
        // Plan between the flight cells of the start and the output: each cell itself if it is
        // passable, otherwise the cell just above it.
        List<Vec3> path = Pathfinder.findPath(flightCell(startCell), flightCell(output), level);
        if (path.isEmpty()) {
            return Optional.empty();
        }
        RouteCache cache = new RouteCache(key, output, path);
        mappedRoutes.put(cache.key(), cache);
        setChanged();
        return Optional.of(cache);
    }

    private BlockPos flightCell(BlockPos pos) {
        // A position is used as-is if Pathfinder treats it as passable; otherwise, or if there is
        // no level, the block above is used. For example, a container at y=64 is reached from
        // y=65.
        return level != null && Pathfinder.isStartEndPassable(level, pos) ? pos : pos.above(1);
    }

    public void forgetRoute(BlockPos input, BlockPos output) {
        // Only marks the block entity dirty when a route was actually removed.
        if (mappedRoutes.remove(new RouteKey(input, output)) != null) {
            setChanged();
        }
    }

    // ============== Accessors ==============

    public SimpleContainer getInventory() {
        return inventory;
    }

    public EnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    public int getBurnTime() {
        return burnTime;
    }

    public int getMaxBurnTime() {
        return maxBurnTime;
    }

    /** True while a fuel flame is lit and the buffer still has room to store its FE. */
    public boolean isGenerating() {
        // Mutually exclusive with isPaused; both are false once burnTime reaches 0.
        return burnTime > 0 && energyStorage.getEnergyStored() < energyStorage.getMaxEnergyStored();
    }

    /** True while the station holds a lit flame but is paused because the buffer is full. */
    public boolean isPaused() {
        return burnTime > 0 && energyStorage.getEnergyStored() >= energyStorage.getMaxEnergyStored();
    }

    // ============== NBT / sync ==============

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // BoundDroneId is omitted while unbound, the runtime entity id is never written, and
        // MappedRoutes is always written, even when empty.
        super.saveAdditional(tag, registries);
        tag.put("Inventory", inventory.createTag(registries));
        tag.putInt("Energy", energyStorage.getEnergyStored());
        tag.putInt("BurnTime", burnTime);
        tag.putInt("MaxBurnTime", maxBurnTime);
        if (boundDroneId != null) {
            tag.putUUID("BoundDroneId", boundDroneId);
        }
        ListTag routes = new ListTag();
        for (RouteCache rc : mappedRoutes.values()) {
            routes.add(rc.save());
        }
        tag.put("MappedRoutes", routes);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // The energy value is clamped by setEnergy, and resetting the entity id forces a fresh
        // UUID lookup. The route map is cleared before reading, so loading replaces routes instead
        // of merging; for duplicate keys the last one wins.
        super.loadAdditional(tag, registries);
        inventory.fromTag(tag.getList("Inventory", Tag.TAG_COMPOUND), registries);
        energyStorage.setEnergy(tag.getInt("Energy"));
        burnTime = tag.getInt("BurnTime");
        maxBurnTime = tag.getInt("MaxBurnTime");
        boundDroneId = tag.hasUUID("BoundDroneId") ? tag.getUUID("BoundDroneId") : null;
        boundDroneEntityId = -1;
        mappedRoutes.clear();
        ListTag routes = tag.getList("MappedRoutes", Tag.TAG_COMPOUND);
        for (int i = 0; i < routes.size(); i++) {
            var rc = RouteCache.load(routes.getCompound(i));
            mappedRoutes.put(rc.key(), rc);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the full save data, including inventory and routes, so the client copy ends up
        // matching what is saved.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet body is built from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // ============== MenuProvider ==============

    @Override
    public Component getDisplayName() {
        // Built from the mod id namespace, so it must change together with MOD_ID.
        return Component.translatable("block.logisticsdrones.charge_station");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory playerInv, Player player) {
        // The menu receives the live data object, so the server-side menu can pick up each tick's
        // values for syncing.
        return new ChargeStationMenu(id, playerInv, this, data);
    }
}
