package com.calnetor.dronemod.entity;

import com.calnetor.dronemod.block.entity.ChargeStationBlockEntity;
import com.calnetor.dronemod.config.DroneConfig;
import com.calnetor.dronemod.gui.DroneMenu;
import com.calnetor.dronemod.gui.FilterMenu;
import com.calnetor.dronemod.item.FilterData;
import com.calnetor.dronemod.item.RemoteData;
import com.calnetor.dronemod.item.UpgradeItem;
import com.calnetor.dronemod.pathfinding.Pathfinder;
import com.calnetor.dronemod.pathfinding.RouteCache;
import com.calnetor.dronemod.registry.ModDataComponents;
import com.calnetor.dronemod.registry.ModItems;
import com.calnetor.dronemod.util.ItemAccess;
import com.calnetor.dronemod.util.ZoneScan;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public class DroneEntity extends PathfinderMob implements MenuProvider {

    // ── State & Data ──────────────────────────────────────────────

    public enum State {
        IDLE(0), FLY_TO_INPUT(1), COLLECT(2), FLY_TO_OUTPUT(3), DEPOSIT(4),
        WAITING_AT_INPUT(5), WAITING_AT_OUTPUT(6), FLY_TO_STATION(7), CHARGING(8),
        /** Free-hover pickup of loose items inside the magnet zone (Magnet upgrade). */
        MAGNET_COLLECT(9);

        final int id;
        State(int id) { this.id = id; }
        public int getId() { return id; }
        public static State fromId(int id) {
            for (State s : values()) if (s.id == id) return s;
            return IDLE;
        }
    }

    private static final EntityDataAccessor<Boolean> DATA_FLYING =
            SynchedEntityData.defineId(DroneEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(DroneEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_POWERED =
            SynchedEntityData.defineId(DroneEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DATA_ENERGY =
            SynchedEntityData.defineId(DroneEntity.class, EntityDataSerializers.INT);

    // ── Immutable ─────────────────────────────────────────────────

    public static final int FILTER_SLOTS_COUNT = 16;

    private final SimpleContainer inventory;

    // ── Mutable ───────────────────────────────────────────────────

    // Upgrade slots: 0 speed, 1 capacity, 2 auto_return, 3 magnet, 4 filter.
    private final SimpleContainer upgradeInventory = new SimpleContainer(5);
    // Single slot holding the Remote Control that defines the route.
    private final SimpleContainer remoteSlot = new SimpleContainer(1);

    // Route: explicit inputs from the remote, the input currently serviced, and the output.
    private final List<BlockPos> targetInputs = new ArrayList<>();
    private BlockPos targetInput = BlockPos.ZERO; // currently servicing
    private BlockPos targetOutput = BlockPos.ZERO;
    private boolean hasInput = false;
    private boolean hasOutput = false;
    private int idleTicks = 0;
    private int pathIndex = 0; // index into the cached route waypoints
    private boolean isReturnTrip = false; // true when walking waypoints in reverse

    // Last route read from the remote, used to detect edits.
    private final List<BlockPos> lastKnownInputs = new ArrayList<>();
    private BlockPos lastKnownOutput = BlockPos.ZERO;
    // Zone corners mirrored from the remote.
    private BlockPos zoneA = null;
    private BlockPos zoneB = null;
    // Containers found inside the zone, rescanned on a throttle.
    private final List<BlockPos> zoneInputs = new ArrayList<>();
    // Consecutive ticks spent with the block position not empty.
    private int insideBlockTicks = 0;
    // Hub inside the zone, rescanned on the same cadence as zoneInputs.
    private BlockPos cachedHub = null;
    private long lastHubSearchTick = NEVER_SCANNED;
    private static final long NEVER_SCANNED = Long.MIN_VALUE;
    private long lastZoneScanTick = NEVER_SCANNED;
    // Sweep state: inputs visited this round and hops since the last productive collection.
    private final java.util.Set<BlockPos> sweepVisited = new java.util.HashSet<>();
    private int sweepHops = 0;
    private boolean hubStaged = false; // already passed through the hub this trip
    // Charge station
    private BlockPos boundStationPos = null;
    private State savedStateBeforeCharging = State.IDLE; // remember prev state
    private boolean parkedAtStation = false; // true while on the pad
    /** True while a recall holds this drone at the dock; it stays CHARGING until released. */
    private boolean manualHold = false;
    private boolean hasDropped = false; // prevent double-drop on death+discard race

    // Ownership
    private UUID ownerUUID = null;
    private boolean lockedForOthers = true;

    // Magnet sweep state
    private final List<Vec3> magnetQueue = new ArrayList<>();
    private final Set<BlockPos> magnetVisited = new HashSet<>();
    private Vec3 magnetTarget = null;
    private int magnetWaitTicks = 0;
    private int magnetScanCooldown = 0;
    private int magnetTravelTicks = 0;
    /** Items collected at the current magnet spot, subtracted from the transfer budget. */
    private int magnetSpotCollected = 0;

    // Position the drone steers toward in travel(); null means hold still.
    private Vec3 droneWantedPos = null;

    // Tier & Upgrades
    private final DroneTier tier;
    private int speedUpgradeLevel = 0;
    private int capacityUpgradeLevel = 0;
    private boolean autoReturnUpgrade = false;
    private boolean magnetUpgrade = false;
    private boolean filterUpgrade = false;

    private static final int MAGNET_TRAVEL_TIMEOUT = 200; // ticks before a magnet spot is skipped as unreachable
    private static final double WAYPOINT_ARRIVE_DIST = 0.35;
    private static final int ZONE_RESCAN_INTERVAL = 100;
    public static final int MAX_ZONE_INPUTS = 64;
    /** Height of the landing point above the station block. */
    public static final double STATION_PLATFORM_HEIGHT = 0.375;
    /** Height above the landing point used when approaching or leaving the station. */
    private static final double STATION_APPROACH_HEIGHT = 1.6;

    // ── Constructor ───────────────────────────────────────────────

    public DroneEntity(EntityType<? extends PathfinderMob> entityType, Level level, DroneTier tier) {
        super(entityType, level);
        this.tier = tier;
        this.inventory = new SimpleContainer(tier.getInventorySlots());
        this.moveControl = new FlyingMoveControl(this, 20, true);
        // Start with a full charge.
        this.entityData.set(DATA_ENERGY, tier.getMaxEnergy());
    }

    public DroneTier getTier() { return tier; }

    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        nav.setCanPassDoors(true);
        return nav;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_FLYING, false);
        builder.define(DATA_STATE, State.IDLE.getId());
        builder.define(DATA_POWERED, true);
        builder.define(DATA_ENERGY, 0); // overwritten to the tier maximum in the ctor
    }

    @Override
    protected void registerGoals() {
        // The work goal drives the state machine; actual movement happens in travel().
        this.goalSelector.addGoal(1, new DroneWorkGoal());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 15.0)
                .add(Attributes.FLYING_SPEED, 0.4)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 64.0);
    }

    // ── Custom Flight Movement ────────────────────────────────────

    /**
     * Flight while powered: steps straight toward {@link #droneWantedPos} at the
     * current speed. Outside station business the step slides along solid blocks
     * axis by axis instead of entering them. Unpowered drones use vanilla travel.
     */
    @Override
    public void travel(Vec3 pTravelVector) {
        if (this.isPowered()) {
            if (droneWantedPos != null) {
                Vec3 current = this.position();
                double dist = current.distanceTo(droneWantedPos);
                // Within 0.05 blocks the drone counts as arrived and stops instead of jittering
                // around the target.
                if (dist > 0.05) {
                    Vec3 dir = droneWantedPos.subtract(current).normalize();

                    double speed = getCurrentSpeed();
                    // Each step is capped at the remaining distance so the drone does not
                    // overshoot its target.
                    Vec3 rawStep = dir.scale(Math.min(speed, dist));
                    // Station business (landing/docking) moves freely; everything
                    // else slides along solid blocks.
                    Vec3 step = onStationBusiness()
                            ? rawStep : slideAlongBlocks(current, rawStep);

                    this.setPos(current.x + step.x, current.y + step.y, current.z + step.z);
                    this.setDeltaMovement(step);
                } else {
                    this.setDeltaMovement(Vec3.ZERO);
                }
            } else {
                this.setDeltaMovement(Vec3.ZERO);
            }

            // Update yaw based on horizontal movement
            Vec3 mov = this.getDeltaMovement();
            if (mov.horizontalDistanceSqr() > 0.0001) {
                float targetYaw = (float) (Math.atan2(-mov.x, mov.z) * (180.0 / Math.PI));
                // Smooth yaw rotation (max 30°/tick)
                float currentYaw = this.getYRot();
                // Wrapping the difference to −180…180 makes the drone turn the short way round;
                // the 30° clamp spreads a turn over several ticks.
                float yawDiff = Mth.wrapDegrees(targetYaw - currentYaw);
                float clamped = Mth.clamp(yawDiff, -30f, 30f);
                this.setYRot(currentYaw + clamped);
                this.yBodyRot = this.getYRot();
            }

            calculateEntityAnimation(false);
        } else {
            super.travel(pTravelVector);
        }
    }

    // ── Anti-stuck movement ────────────────────────────────────────────────

    /** Open cell = the block at this point is empty. */
    private boolean isOpenCell(double x, double y, double z) {
        Level level = level();
        return level != null && level.isEmptyBlock(BlockPos.containing(x, y, z));
    }

    /** Parked, charging or flying to the station: exempt from wall sliding and unsticking. */
    private boolean onStationBusiness() {
        return parkedAtStation
                || getState() == State.CHARGING
                || getState() == State.FLY_TO_STATION;
    }

    /** Axis-separated slide: try the whole step, then per axis, zeroing any
     *  component that would land inside a non-empty block. */
    private Vec3 slideAlongBlocks(Vec3 from, Vec3 step) {
        // If the full step would end inside a solid block, the axes are tried one at a time in X,
        // Y, Z order, and each later check includes the parts already accepted. Blocked against a
        // wall in X, the drone still climbs and moves in Z.
        if (isOpenCell(from.x + step.x, from.y + step.y, from.z + step.z)) {
            return step;
        }
        double x = isOpenCell(from.x + step.x, from.y, from.z) ? step.x : 0;
        double y = isOpenCell(from.x + x, from.y + step.y, from.z) ? step.y : 0;
        double z = isOpenCell(from.x + x, from.y + y, from.z + step.z) ? step.z : 0;
        return new Vec3(x, y, z);
    }

    /** After 5 consecutive ticks with its block position not empty, hop to the
     *  nearest open cell. Never runs during station business or while unpowered. */
    private void unstickFromBlocks() {
        if (onStationBusiness() || !isPowered()) {
            insideBlockTicks = 0;
            return;
        }
        BlockPos here = blockPosition();
        if (level().isEmptyBlock(here)) { insideBlockTicks = 0; return; }
        // Only the fifth consecutive tick inside a non-empty block triggers a hop, so brief
        // overlaps while sliding are tolerated.
        if (++insideBlockTicks < 5) return;
        insideBlockTicks = 0;
        BlockPos free = ZoneScan.findOpenCell(level(), here, 3);
        // With no open cell within 3 blocks the drone stays put, and the counter restarts from
        // zero.
        if (free == null || free.equals(here)) return;
        setPos(free.getX() + 0.5, free.getY() + 0.5, free.getZ() + 0.5);
        setDeltaMovement(Vec3.ZERO);
    }

    // ── Flight Physics ────────────────────────────────────────────

    @Override
    public boolean removeWhenFarAway(double pDistanceToClosestPlayer) { return false; }

    @Override
    public boolean requiresCustomPersistence() { return true; }

    // The drone hugs blocks while docked or sliding, so it never reports being in a wall.
    @Override
    public boolean isInWall() { return false; }

    // ── Fall Damage Immunity ──────────────────────────────────────

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    // ── Damage ────────────────────────────────────────────────────

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.isInvulnerableTo(source)) return false;
        // Suffocation damage is ignored.
        if (source.is(DamageTypes.IN_WALL)) return false;
        // The hasDropped check stops a hit arriving after the pickup or death drop from running a
        // second time.
        if (this.isRemoved() || this.isDeadOrDying() || hasDropped) return false;
        if (source.getEntity() instanceof Player player) {
            // Only the owner can damage the drone.
            if (!isOwner(player)) {
                if (!level().isClientSide) {
                    player.displayClientMessage(
                            Component.translatable("message.logisticsdrones.protected"), true);
                }
                return false;
            }
            // Owner shift-punch picks the drone up as an item.
            if (player.isShiftKeyDown()) {
                if (!level().isClientSide) {
                    dropAsItem();
                    discard();
                }
                return true;
            }
        }
        return super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (!level().isClientSide) dropAsItem();
    }

    private void dropAsItem() {
        if (hasDropped) return;
        hasDropped = true;
        // Free the bound station so another drone can bind to it.
        if (boundStationPos != null && level() instanceof ServerLevel serverLevel) {
            BlockEntity be = serverLevel.getBlockEntity(boundStationPos);
            if (be instanceof ChargeStationBlockEntity station
                    && getUUID().equals(station.getBoundDroneId())) {
                station.unbindDrone();
            }
        }
        spawnDroneItem();
    }

    private void spawnDroneItem() {
        Item itemType = switch (tier) {
            case STONE   -> ModItems.STONE_DRONE_ITEM.get();
            case IRON    -> ModItems.IRON_DRONE_ITEM.get();
            case GOLD    -> ModItems.GOLD_DRONE_ITEM.get();
            case DIAMOND -> ModItems.DIAMOND_DRONE_ITEM.get();
            case NETHERITE -> ModItems.NETHERITE_DRONE_ITEM.get();
        };
        ItemStack drop = new ItemStack(itemType);
        // Preserve state across pickup/place: save NBT + entity id + custom name.
        CompoundTag droneData = new CompoundTag();
        this.addAdditionalSaveData(droneData);
        ResourceLocation entityId = this.getType().builtInRegistryHolder().key().location();
        // The entity id is written into the stored data so placing the item again recreates the
        // same drone type.
        droneData.putString("id", entityId.toString());
        drop.set(DataComponents.ENTITY_DATA, CustomData.of(droneData));
        if (this.hasCustomName()) {
            drop.set(DataComponents.CUSTOM_NAME, this.getCustomName());
        }
        this.spawnAtLocation(drop);
    }

    // ── Ticking ───────────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) {
            updateUpgrades();
            readRemoteControl();
            boolean powered = isPowered();
            // Gravity only applies while unpowered.
            this.setNoGravity(powered);
            unstickFromBlocks();
            // Keep a charging drone pinned to the pad.
            if (parkedAtStation) {
                if (boundStationPos != null && getState() == State.CHARGING) {
                    holdOnPlatform();
                } else {
                    parkedAtStation = false;
                }
            }

            // Reported as flying only while powered, airborne and not docked.
            this.entityData.set(DATA_FLYING, powered && !this.onGround() && !parkedAtStation);
        }
    }

    /**
     * Landing point on the bound station: block centre at
     * {@link #STATION_PLATFORM_HEIGHT} above the station block, or the current
     * position when unbound.
     */
    public Vec3 getLandingPos() {
        if (boundStationPos == null) return position();
        return new Vec3(boundStationPos.getX() + 0.5, boundStationPos.getY() + STATION_PLATFORM_HEIGHT, boundStationPos.getZ() + 0.5);
    }

    /** Hold the drone still on the pad, snapping it to the landing point. */
    private void holdOnPlatform() {
        Vec3 landing = getLandingPos();
        droneWantedPos = null;
        setDeltaMovement(Vec3.ZERO);
        getNavigation().stop();
        if (position().distanceToSqr(landing) > 0.0001) {
            setPos(landing.x, landing.y, landing.z);
        }
        setOnGround(true);
        fallDistance = 0.0F;
    }

    public boolean isParkedAtStation() { return parkedAtStation; }
    public void setParkedAtStation(boolean p) { parkedAtStation = p; }

    // ── Ownership ────────────────────────────────────────────────

    public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwner(UUID uuid) { this.ownerUUID = uuid; }
    public boolean isOwner(Player player) {
        return ownerUUID == null || ownerUUID.equals(player.getUUID());
    }
    public boolean isLockedForOthers() { return lockedForOthers; }
    // Only the owner may toggle the lock.
    public boolean tryToggleLock(Player requester) {
        if (!isOwner(requester)) return false;
        lockedForOthers = !lockedForOthers;
        return true;
    }
    public InteractionResult mobInteract(Player pPlayer, InteractionHand pHand) {
        if (!level().isClientSide) {
            // When unlocked, anyone may open the menus. isOwner also lets everyone through while
            // the drone has no owner.
            if (lockedForOthers && !isOwner(pPlayer)) {
                pPlayer.displayClientMessage(
                        Component.translatable("message.logisticsdrones.locked"), true);
                return InteractionResult.FAIL;
            }
            updateUpgrades();
            if (pPlayer.isShiftKeyDown()) {
                if (hasFilterUpgrade()) {
                    pPlayer.openMenu(new MenuProvider() {
                                      @Override
                                      public Component getDisplayName() {
                                          return Component.translatable("gui.logisticsdrones.filter.title");
                                      }

                                      @Override
                                      public AbstractContainerMenu createMenu(int pContainerId, Inventory pPlayerInventory, Player pPlayer) {
                                          return new FilterMenu(pContainerId, pPlayerInventory, filterInventory, DroneEntity.this.getId(), filterWhitelist, filterMatchComponents, filterMatchDamage);
                                      }
                                  }, buf -> {
                        buf.writeInt(DroneEntity.this.getId());
                        buf.writeBoolean(filterWhitelist);
                        buf.writeBoolean(filterMatchComponents);
                        buf.writeBoolean(filterMatchDamage);
                    });
                    return InteractionResult.sidedSuccess(level().isClientSide);
                }
                pPlayer.displayClientMessage(Component.translatable("message.logisticsdrones.filter_not_installed"), true);
                return InteractionResult.FAIL;
            }
            pPlayer.openMenu(this, buf -> {
                buf.writeInt(DroneEntity.this.getId());
                buf.writeInt(DroneEntity.this.inventory.getContainerSize());
                // Stone drones open the menu without the extra upgrade section; the same flag goes
                // to the menu itself.
                buf.writeBoolean(DroneEntity.this.tier != DroneTier.STONE);
            });
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player pPlayer) {
        return new DroneMenu(containerId, playerInventory,
                inventory, upgradeInventory, remoteSlot,
                getId(), tier != DroneTier.STONE);
    }

    // ── Display Name ──────────────────────────────────────────────

    @Override
    public Component getDisplayName() {
        if (tier == null) return Component.translatable("entity.logisticsdrones.iron_drone");
        return switch (tier) {
            case STONE   -> Component.translatable("entity.logisticsdrones.stone_drone");
            case IRON    -> Component.translatable("entity.logisticsdrones.iron_drone");
            case GOLD    -> Component.translatable("entity.logisticsdrones.gold_drone");
            case DIAMOND -> Component.translatable("entity.logisticsdrones.diamond_drone");
            case NETHERITE -> Component.translatable("entity.logisticsdrones.netherite_drone");
        };
    }

    // ── Power Control ─────────────────────────────────────────────

    public boolean isPowered() { return entityData.get(DATA_POWERED); }

    public void setPowered(boolean powered) {
        entityData.set(DATA_POWERED, powered);
        if (!powered) {
            setState(State.IDLE);
            getNavigation().stop();
            this.setDeltaMovement(Vec3.ZERO);
            this.droneWantedPos = null;
        }
    }

    public void togglePower() {
        setPowered(!isPowered());
        this.level().playSound(null, getX(), getY(), getZ(),
                isPowered() ? SoundEvents.LEVER_CLICK : SoundEvents.STONE_BUTTON_CLICK_OFF,
                SoundSource.NEUTRAL, 0.8f, isPowered() ? 1.2f : 0.8f);
    }

    // ── Remote Control ────────────────────────────────────────────

    /**
     * Mirror the route stored on the Remote Control in the remote slot: zone
     * corners, inputs and output. Changes rebuild the route; an incomplete
     * route clears it.
     */
    public void readRemoteControl() {
        ItemStack remoteStack = remoteSlot.getItem(0);
        if (remoteStack.is(ModItems.REMOTE_CONTROL.get())) {
            RemoteData data = remoteStack.getOrDefault(
                    ModDataComponents.REMOTE_DATA.get(),
                    RemoteData.DEFAULT);
            BlockPos newZoneA = data.zoneA().orElse(null);
            BlockPos newZoneB = data.zoneB().orElse(null);
            // Zone-corner edit: force a rescan and clear the hub cache.
            if (!Objects.equals(newZoneA, zoneA)
                    || !Objects.equals(newZoneB, zoneB)) {
                zoneA = newZoneA;
                zoneB = newZoneB;
                lastZoneScanTick = NEVER_SCANNED;
                cachedHub = null;
                lastHubSearchTick = NEVER_SCANNED;
            }
            maybeRescanZoneInputs();
            // A route needs an input (explicit or zone) plus an output.
            if (!((data.inputSet() || data.zoneSet()) && data.outputSet())) {
                clearRoute();
            } else {
                List<BlockPos> newInputs = data.inputs();
                BlockPos newOutput = data.outputPos();

                // Unchanged inputs and output do not rebuild the route. The extra hasInput check
                // also catches the case where the zone scan found or lost containers since the
                // last read.
                if (newInputs.equals(lastKnownInputs)
                        && newOutput.equals(lastKnownOutput)
                        && hasInput == hasAnyInput()) {
                    // This revives a route that was blanked, for example after loading or while
                    // inputs were missing, without resetting path progress.
                    if (!hasInput || !hasOutput) {
                        hasInput = hasAnyInput();
                        hasOutput = true;
                        if (hasInput && isPowered() && getState() == State.IDLE) {
                            if (isInventoryEmpty()) chooseActiveInput();
                            setState(isInventoryEmpty() ? State.FLY_TO_INPUT
                                    : State.FLY_TO_OUTPUT);
                        }
                    }
                    // else: up to date. Skip.
                } else {
                    // Change detected. Persist, then rebuild the route.
                    lastKnownInputs.clear();
                    lastKnownInputs.addAll(newInputs);
                    // The remembered copy is updated before rebuilding, so the next tick sees no
                    // change and does not rebuild again.
                    lastKnownOutput = newOutput;
                    setRoute(newInputs, newOutput);
                }
            }
        }
        // With no route ever recorded, the input and output flags are forced off even when no
        // remote is present, so the work goal stays off.
        if (!hasMemorizedRoute()) {
            hasInput = false;
            hasOutput = false;
        }
    }

    /**
     * Forget the whole route. A drone flying to or charging at its station keeps
     * that state; otherwise it goes IDLE.
     */
    private void clearRoute() {
        // Already clear: nothing to do.
        if (targetInputs.isEmpty() && zoneInputs.isEmpty()
                && lastKnownInputs.isEmpty()
                && lastKnownOutput.equals(BlockPos.ZERO)
                && targetOutput.equals(BlockPos.ZERO)
                && !hasInput && !hasOutput) {
            return;
        }
        targetInputs.clear();
        zoneInputs.clear();
        lastKnownInputs.clear();
        lastKnownOutput = BlockPos.ZERO;
        targetInput = BlockPos.ZERO;
        targetOutput = BlockPos.ZERO;
        hasInput = false;
        hasOutput = false;
        pathIndex = 0;
        isReturnTrip = false;
        hubStaged = false;
        sweepVisited.clear();
        cachedHub = null;
        droneWantedPos = null;
        if (getState() != State.CHARGING && getState() != State.FLY_TO_STATION) {
            setState(State.IDLE);
        }
    }

    /** True once a route has been recorded from the remote. */
    private boolean hasMemorizedRoute() {
        return !lastKnownInputs.isEmpty() || !lastKnownOutput.equals(BlockPos.ZERO);
    }

    /** Single-input variant of {@link #setRoute(List, BlockPos)}. */
    public void setRoute(BlockPos input, BlockPos output) {
        setRoute(List.of(input), output);
    }

    /** Set inputs and output, rescan the zone, pick an active input and start flying if powered,
     *  unless flying to or charging at the station: that state is kept, as in clearRoute. */
    public void setRoute(List<BlockPos> inputs, BlockPos output) {
        targetInputs.clear();
        targetInputs.addAll(inputs);
        targetOutput = output;
        // Rescan immediately so zone inputs are available this tick.
        lastZoneScanTick = NEVER_SCANNED;
        maybeRescanZoneInputs();
        hasInput = hasAnyInput();
        hasOutput = true;
        hubStaged = false;
        chooseActiveInput();
        if (getState() != State.CHARGING && getState() != State.FLY_TO_STATION) {
            setState(isPowered() ? (isInventoryEmpty() ? State.FLY_TO_INPUT : State.FLY_TO_OUTPUT) : State.IDLE);
        }
    }

    /** Explicit and zone-derived inputs, deduplicated, excluding the output. */
    public List<BlockPos> allInputs() {
        List<BlockPos> all = new ArrayList<>(targetInputs.size() + zoneInputs.size());
        for (BlockPos p : targetInputs) if (!p.equals(targetOutput) && !all.contains(p)) all.add(p);
        for (BlockPos p : zoneInputs)   if (!p.equals(targetOutput) && !all.contains(p)) all.add(p);
        return all;
    }

    /** True when any input other than the output exists, or a magnet drone has a marked zone. */
    private boolean hasAnyInput() {
        for (BlockPos p : targetInputs) if (!p.equals(targetOutput)) return true;
        for (BlockPos p : zoneInputs)   if (!p.equals(targetOutput)) return true;
        // A magnet drone with a marked zone counts as having an input even when the zone holds no
        // containers, so it can run sweeps with nothing but an output set.
        return magnetUpgrade && getMarkedZone() != null;
    }

    /** Hub inside the marked zone, or null when no zone is set. Cached and
     *  searched again at most every {@link #ZONE_RESCAN_INTERVAL} ticks. */
    @Nullable
    public BlockPos getHubPos() {
        AABB box = getMarkedZone();
        if (box == null || level() == null) return null;
        long now = level().getGameTime();
        boolean due = lastHubSearchTick == NEVER_SCANNED
                || now - lastHubSearchTick >= ZONE_RESCAN_INTERVAL;
        // Between searches the cached hub is returned as long as one exists. A failed search keeps
        // the previous hub rather than clearing it, because only a zone edit or clearRoute sets it
        // to null.
        if (!due && cachedHub != null && box.contains(Vec3.atCenterOf(cachedHub))) {
            return cachedHub;
        }
        if (!due) return cachedHub;
        lastHubSearchTick = now;
        BlockPos found = ZoneScan.findHub(level(), box, 8);
        if (found != null) cachedHub = found;
        return cachedHub;
    }

    /** Key of the station's route cache: zone centre when a zone is marked, else the active input. */
    public BlockPos routeOrigin() {
        AABB box = getMarkedZone();
        return box != null ? BlockPos.containing(box.getCenter()) : targetInput;
    }

    /** The marked zone as a block-aligned box (max corner exclusive), or null
     *  until both corners are set. */
    public AABB getMarkedZone() {
        if (zoneA == null || zoneB == null) return null;
        return new AABB(
                Math.min(zoneA.getX(), zoneB.getX()), Math.min(zoneA.getY(), zoneB.getY()),
                Math.min(zoneA.getZ(), zoneB.getZ()), Math.max(zoneA.getX(), zoneB.getX()) + 1.0,
                Math.max(zoneA.getY(), zoneB.getY()) + 1.0, Math.max(zoneA.getZ(), zoneB.getZ()) + 1.0);
    }

    /** Rescan the zone for containers at most every {@link #ZONE_RESCAN_INTERVAL} ticks. */
    private void maybeRescanZoneInputs() {
        if (level() == null || level().isClientSide) return;
        // Magnet drones sweep the zone for loose items instead of scanning containers.
        AABB zone = hasMagnetUpgrade() ? null : getMarkedZone();
        if (zone == null) {
            if (!zoneInputs.isEmpty()) zoneInputs.clear();
            return;
        }
        long now = level().getGameTime();
        if (lastZoneScanTick != NEVER_SCANNED
                && now - lastZoneScanTick < ZONE_RESCAN_INTERVAL) return;
        lastZoneScanTick = now;
        List<BlockPos> found = ZoneScan.findContainers(level(), zone, targetOutput, MAX_ZONE_INPUTS);
        // A null scan result leaves the previous list in place. Only a real result, even an empty
        // one, replaces it.
        if (found == null) return; // scan inconclusive this tick — keep the pool
        zoneInputs.clear();
        zoneInputs.addAll(found);
    }

    /** Pick a random input that has items. With none, fall back to a random
     *  input only when there is no hub to wait at. */
    private void chooseActiveInput() {
        maybeRescanZoneInputs();
        sweepVisited.clear();
        sweepHops = 0;
        List<BlockPos> pool = allInputs();
        if (pool.isEmpty()) return;
        // Shuffle so the same source isn't repeatedly chosen
        List<BlockPos> shuffled = new ArrayList<>(pool);
        // Fisher–Yates shuffle, so every input is equally likely to be tried first.
        for (int i = shuffled.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            BlockPos tmp = shuffled.get(i); shuffled.set(i, shuffled.get(j)); shuffled.set(j, tmp);
        }
        for (BlockPos pos : shuffled) {
            if (containerHasItems(pos)) { targetInput = pos; return; }
        }
        // When no input has items but a hub exists, the drone keeps its current input and goes to
        // wait at the hub instead of flying to an empty container.
        if (getHubPos() == null) targetInput = shuffled.get(0);
    }

    /** True when the block at {@code pos} has extractable items that pass the drone's filter. */
    public boolean containerHasItems(BlockPos pos) {
        Level level = this.level();
        // BlockPos.ZERO stands for "no input", so it never counts as having items.
        if (level == null || pos.equals(BlockPos.ZERO)) return false;
        if (!ItemAccess.hasExtractableItems(level, pos)) return false;
        if (!hasFilterUpgrade()) return true;
        if (level instanceof ServerLevel) {
            for (Direction side : ItemAccess.extractSides(level, pos)) {
                IItemHandler handler = level.getCapability(
                        Capabilities.ItemHandler.BLOCK, pos, side);
                if (handler != null) {
                    for (int i = 0; i < handler.getSlots(); i++) {
                        ItemStack simulated = handler.extractItem(i, 1, true);
                        if (!simulated.isEmpty() && isAllowedByFilter(simulated)) return true;
                    }
                }
            }
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof Container container) {
                for (int slot : ItemAccess.extractableSlots(container, level, pos)) {
                    ItemStack stack = container.getItem(slot);
                    if (!stack.isEmpty() && isAllowedByFilter(stack)) return true;
                }
            }
            return false;
        }
        // The filter check can only run on the server; elsewhere any extractable items count.
        return true;
    }

    /**
     * The station mapped a route: an idle, powered drone with a complete route
     * and a bound station starts a fresh trip.
     */
    public void notifyRouteMapped() {
        if (!isPowered()) return;
        if (hasInput && hasOutput) {
            // Without a station binding this does nothing, even for an idle drone with a full
            // route.
            if (boundStationPos == null) return;
            if (getState() == State.IDLE) {
                pathIndex = 0;
                isReturnTrip = false;
                hubStaged = false;
                setState(isInventoryEmpty() ? State.FLY_TO_INPUT : State.FLY_TO_OUTPUT);
            }
            return;
        }
    }

    // ── State ─────────────────────────────────────────────────────

    public State getState() {
        return State.fromId(entityData.get(DATA_STATE));
    }

    private void setState(State state) {
        entityData.set(DATA_STATE, state.getId());
    }

    // ── Inventory ─────────────────────────────────────────────────

    public SimpleContainer getInventory() { return inventory; }
    public SimpleContainer getUpgradeInventory() { return upgradeInventory; }
    public SimpleContainer getRemoteSlot() { return remoteSlot; }

    public int getSpeedUpgradeLevel() { return speedUpgradeLevel; }
    public int getCapacityUpgradeLevel() { return capacityUpgradeLevel; }

    public void updateUpgrades() {
        speedUpgradeLevel = 0;
        capacityUpgradeLevel = 0;
        autoReturnUpgrade = false;
        magnetUpgrade = false;
        filterUpgrade = false;

        for (int i = 0; i < upgradeInventory.getContainerSize(); i++) {
            ItemStack stack = upgradeInventory.getItem(i);
            if (stack.getItem() instanceof UpgradeItem upgrade) {
                switch (upgrade.getType()) {
                    case SPEED -> speedUpgradeLevel += stack.getCount();
                    case CAPACITY -> capacityUpgradeLevel += stack.getCount();
                    // These flags are set by the last matching stack in slot order, not by any.
                    case AUTO_RETURN -> autoReturnUpgrade = !stack.isEmpty();
                    case MAGNET -> magnetUpgrade = !stack.isEmpty();
                    case FILTER -> filterUpgrade = !stack.isEmpty();
                    default -> { }
                }
            }
        }

        // Load the filter ghost slots and flags from the filter upgrade in slot 4
        if (filterUpgrade && upgradeInventory.getContainerSize() > 4) {
            ItemStack fs = upgradeInventory.getItem(4);
            if (!fs.isEmpty() && fs.getItem() instanceof UpgradeItem ui
                    && ui.getType() == UpgradeItem.Type.FILTER
                    && fs.has(ModDataComponents.FILTER_DATA.get())) {
                FilterData data = fs.getOrDefault(ModDataComponents.FILTER_DATA.get(), FilterData.DEFAULT);
                // Suppress the write-back in filterInventory.setChanged while syncing
                syncingFilter = true;
                try {
                    List<ItemStack> ghosts = data.asGhostSlots();
                    for (int i = 0; i < FILTER_SLOTS_COUNT; i++) {
                        filterInventory.setItem(i, ghosts.get(i));
                    }
                    filterWhitelist = data.whitelist();
                    filterMatchComponents = data.matchNbt();
                    filterMatchDamage = data.matchDamage();
                } finally {
                    syncingFilter = false;
                }
            }
        }
    }

    public boolean hasAutoReturnUpgrade() { return autoReturnUpgrade; }
    public boolean hasMagnetUpgrade() { return magnetUpgrade; }
    public boolean hasFilterUpgrade() { return filterUpgrade; }
    private final SimpleContainer filterInventory = new SimpleContainer(FILTER_SLOTS_COUNT) {
        @Override
        public void setChanged() {
            super.setChanged();
            if (syncingFilter) return;
            // pack current ghosts into the filter upgrade's data
            if (upgradeInventory == null || upgradeInventory.getContainerSize() <= 4) return;
            ItemStack fs = upgradeInventory.getItem(4);
            if (fs.isEmpty() || !(fs.getItem() instanceof UpgradeItem ui) || ui.getType() != UpgradeItem.Type.FILTER) return;
            List<ItemStack> ghosts = new ArrayList<>();
            for (int i = 0; i < FILTER_SLOTS_COUNT; i++) {
                ItemStack g = getItem(i);
                // Ghost stacks are stored with a count of 1, and empty slots are dropped, so the
                // saved list is compact and does not keep slot positions.
                if (!g.isEmpty()) ghosts.add(g.copyWithCount(1));
            }
            // preserve existing flags (whitelist/matchNbt/matchDamage)
            FilterData cur = fs.getOrDefault(ModDataComponents.FILTER_DATA.get(), FilterData.DEFAULT);
            FilterData updated = new FilterData(ghosts, cur.whitelist(), cur.matchNbt(), cur.matchDamage());
            fs.set(ModDataComponents.FILTER_DATA.get(), updated);
        }
    };
    private boolean filterWhitelist = true; // default whitelist
    private boolean filterMatchComponents = false; // match NBT/components
    private boolean filterMatchDamage = false; // require exact damage (durability) when matching
    // internal flag to avoid filter callback loops while syncing from data component
    private boolean syncingFilter = false;

    public SimpleContainer getFilterInventory() { return filterInventory; }
    public boolean isFilterWhitelist() { return filterWhitelist; }
    public void setFilterWhitelist(boolean whitelist) { this.filterWhitelist = whitelist; }
    public boolean isFilterMatchComponents() { return filterMatchComponents; }
    public void setFilterMatchComponents(boolean m) { this.filterMatchComponents = m; }
    public boolean isFilterMatchDamage() { return filterMatchDamage; }
    public void setFilterMatchDamage(boolean m) { this.filterMatchDamage = m; }
    public void toggleFilterWhitelist() { this.filterWhitelist = !this.filterWhitelist; }
    public void toggleFilterMatchComponents() { this.filterMatchComponents = !this.filterMatchComponents; }
    public void toggleFilterMatchDamage() { this.filterMatchDamage = !this.filterMatchDamage; }

    /**
     * Does this stack pass the drone's filter? Without a filter upgrade (or for an
     * empty stack) everything passes. A whitelist passes listed items, a blacklist
     * passes unlisted ones; an empty list passes only in blacklist mode.
     */
    public boolean isAllowedByFilter(ItemStack stack) {
        if (hasFilterUpgrade() && !stack.isEmpty()) {
            // The filter upgrade's own data wins; the drone's own slots and flags are used only
            // when the upgrade carries no filter data.
            ItemStack filterUpgrade = upgradeInventory.getContainerSize() > 4 ? upgradeInventory.getItem(4) : ItemStack.EMPTY;
            if (!filterUpgrade.isEmpty()
                    && filterUpgrade.getItem() instanceof UpgradeItem ui
                    && ui.getType() == UpgradeItem.Type.FILTER
                    && filterUpgrade.has(ModDataComponents.FILTER_DATA.get())) {
                FilterData d = filterUpgrade.getOrDefault(
                        ModDataComponents.FILTER_DATA.get(),
                        FilterData.DEFAULT);
                List<ItemStack> filters = d.filters();

                if (filters.isEmpty()) {
                    // No filter items → passes only on blacklist (whitelist false).
                    return !d.whitelist();
                }

                boolean matches = false;
                for (ItemStack f : filters) {
                    if (filterMatches(stack, f, d.matchNbt(), d.matchDamage())) { matches = true; break; }
                }
                return d.whitelist() ? matches : !matches;
            }

            // Fallback: the drone's own filter slots and flags.
            List<ItemStack> filters = new ArrayList<>();
            for (int i = 0; i < filterInventory.getContainerSize(); i++) {
                ItemStack f = filterInventory.getItem(i); if (!f.isEmpty()) filters.add(f);
            }
            if (filters.isEmpty()) return !filterWhitelist;
            boolean matches = false;
            for (ItemStack f : filters) {
                if (filterMatches(stack, f, filterMatchComponents, filterMatchDamage)) { matches = true; break; }
            }
            return filterWhitelist ? matches : !matches;
        }
        return true;
    }

    // Same item required; optionally also same damage and/or same components
    // (components compared with damage ignored unless matchDamage is set).
    private static boolean filterMatches(ItemStack stack, ItemStack filter,
                                         boolean matchComponents, boolean matchDamage) {
        if (!stack.is(filter.getItem())) return false;
        if (!matchComponents && !matchDamage) return true;
        if (!matchComponents && matchDamage) {
            return stack.getDamageValue() == filter.getDamageValue();
        }
        if (matchDamage) {
            return ItemStack.isSameItemSameComponents(stack, filter);
        }
        // Both sides are copied with damage reset to zero, so components are compared while
        // durability is ignored. Copies are used so the real stacks stay unchanged.
        ItemStack a = stack.copy();
        ItemStack b = filter.copy();
        a.setDamageValue(0);
        b.setDamageValue(0);
        return ItemStack.isSameItemSameComponents(a, b);
    }

    // ── Magnet zone ───────────────────────────────────────────────

    /** The marked zone when both corners are set; otherwise a
     *  {@code MAGNET_ZONE_SIZE} cube centred on the active input, or null without one. */
    public AABB getMagnetZone() {
        if (zoneA != null && zoneB != null) {
            return new AABB(
                    Math.min(zoneA.getX(), zoneB.getX()), Math.min(zoneA.getY(), zoneB.getY()),
                    Math.min(zoneA.getZ(), zoneB.getZ()), Math.max(zoneA.getX(), zoneB.getX()) + 1.0,
                    Math.max(zoneA.getY(), zoneB.getY()) + 1.0, Math.max(zoneA.getZ(), zoneB.getZ()) + 1.0);
        }
        if (targetInput.equals(BlockPos.ZERO)) return null;
        // The cube spans half the config value each way from the input's centre. A size of 8
        // gives 4 blocks on each side.
        double half = DroneConfig.MAGNET_ZONE_SIZE.get() / 2.0;
        Vec3 centre = Vec3.atCenterOf(targetInput);
        return new AABB(centre.x - half, centre.y - half, centre.z - half,
                centre.x + half, centre.y + half, centre.z + half);
    }

    // ── Stats (scale with tier) ───────────────────────────────────

    public double getCurrentSpeed() {
        return tier.getBaseSpeed() * (1.0 + speedUpgradeLevel * tier.getSpeedUpgradeMultiplier());
    }

    public int getTransferCapacity() {
        int base = tier.getBaseTransferAmount();

        // The base amount is used only by the default branch. Every tier listed uses fixed values
        // per capacity level, and level 4 or more is treated like the highest.
        return switch(tier) {
            case STONE -> switch (capacityUpgradeLevel) {
                case 0 -> 2;
                case 1 -> 16;
                case 2 -> 32;
                case 3 -> 48;
                default -> 64;
            };
            case IRON -> switch (capacityUpgradeLevel) {
                case 0 -> 8;
                case 1 -> 16;
                case 2 -> 32;
                case 3 -> 48;
                default -> Integer.MAX_VALUE;
            };
            case GOLD -> switch(capacityUpgradeLevel) {
                case 0 -> 16;
                case 1 -> 32;
                case 2 -> 64;
                case 3 -> 576;
                default -> Integer.MAX_VALUE;
            };
            case DIAMOND -> switch(capacityUpgradeLevel) {
                case 0 -> 36;
                case 1 -> 64;
                case 2 -> 768;
                case 3 -> 1536;
                default -> Integer.MAX_VALUE;
            };
            case NETHERITE -> switch(capacityUpgradeLevel) {
                case 0 -> 64;
                case 1 -> 704;
                case 2 -> 1408;
                case 3 -> 2112;
                default -> Integer.MAX_VALUE;
            };
            default -> base;
        };
    }

    // ── Inventory ─────────────────────────────────────────────────

    /**
     * Move up to {@code max} items from {@code stack} into the drone inventory,
     * shrinking {@code stack}. Partial stacks of the same item are topped up
     * before empty slots are used. Items rejected by the filter are not taken.
     *
     * @return number of items moved, at most {@code max}
     */
    public int insertIntoInventory(ItemStack stack, int max) {
        if (stack.isEmpty() || max <= 0) return 0;
        if (!isAllowedByFilter(stack)) return 0;
        int moved = 0;
        // Pass 1: top up existing partial stacks of the same item.
        for (int i = 0; i < this.inventory.getContainerSize() && moved < max && !stack.isEmpty(); i++) {
            ItemStack slot = this.inventory.getItem(i);
            if (slot.isEmpty()) continue;
            if (!ItemStack.isSameItemSameComponents(slot, stack)) continue;
            // Full stacks are skipped, so a give of zero only happens when max or stack is already
            // used up.
            if (slot.getCount() >= slot.getMaxStackSize()) continue;
            int room = slot.getMaxStackSize() - slot.getCount();
            int give = Math.min(Math.min(max - moved, stack.getCount()), room);
            if (give <= 0) continue;
            slot.grow(give);
            stack.shrink(give);
            moved += give;
        }
        // Pass 2: fill empty slots.
        for (int i = 0; i < this.inventory.getContainerSize() && moved < max && !stack.isEmpty(); i++) {
            if (!this.inventory.getItem(i).isEmpty()) continue;
            // Each new slot takes at most one full stack; split moves the items out of the source
            // stack.
            int give = Math.min(Math.min(max - moved, stack.getCount()), stack.getMaxStackSize());
            if (give <= 0) continue;
            this.inventory.setItem(i, stack.split(give));
            moved += give;
        }
        if (moved > 0) this.inventory.setChanged();
        return moved;
    }

    public boolean isInventoryFull() {
        for (int i = 0; i < this.inventory.getContainerSize(); i++) {
            ItemStack stack = this.inventory.getItem(i);
            if (stack.isEmpty() || stack.getCount() < stack.getMaxStackSize()) return false;
        }
        return true;
    }

    public boolean isInventoryEmpty() {
        for (int i = 0; i < this.inventory.getContainerSize(); i++) {
            if (!this.inventory.getItem(i).isEmpty()) return false;
        }
        return true;
    }

    // ── NBT Save / Load ───────────────────────────────────────────

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", this.inventory.createTag(this.registryAccess()));
        tag.put("UpgradeInventory", this.upgradeInventory.createTag(this.registryAccess()));
        tag.put("RemoteSlot", this.remoteSlot.createTag(this.registryAccess()));

        tag.putInt("TargetInputX", targetInput.getX());
        tag.putInt("TargetInputY", targetInput.getY());
        tag.putInt("TargetInputZ", targetInput.getZ());
        tag.put("TargetInputs", savePosList(targetInputs));
        tag.put("LastKnownInputs", savePosList(lastKnownInputs));
        if (zoneA != null) tag.putLong("ZoneA", zoneA.asLong());
        if (zoneB != null) tag.putLong("ZoneB", zoneB.asLong());

        tag.putInt("TargetOutputX", targetOutput.getX());
        tag.putInt("TargetOutputY", targetOutput.getY());
        tag.putInt("TargetOutputZ", targetOutput.getZ());
        tag.putInt("LastKnownOutputX", lastKnownOutput.getX());
        tag.putInt("LastKnownOutputY", lastKnownOutput.getY());
        tag.putInt("LastKnownOutputZ", lastKnownOutput.getZ());

        tag.putBoolean("HasInput", hasInput);
        tag.putBoolean("HasOutput", hasOutput);
        tag.putBoolean("Powered", isPowered());
        tag.putInt("State", getState().getId());
        tag.putInt("Energy", getEnergy());
        if (boundStationPos != null) {
            tag.putInt("StationX", boundStationPos.getX());
            tag.putInt("StationY", boundStationPos.getY());
            tag.putInt("StationZ", boundStationPos.getZ());
            tag.putBoolean("HasStation", true);
        }
        tag.putInt("SavedState", savedStateBeforeCharging.getId());
        tag.putBoolean("ParkedAtStation", parkedAtStation);
        tag.putBoolean("ManualHold", manualHold);
        if (ownerUUID != null) tag.putUUID("OwnerUUID", ownerUUID);
        tag.putBoolean("LockedForOthers", lockedForOthers);
        // Persist filter slot items
        tag.put("FilterInventory", this.filterInventory.createTag(this.registryAccess()));
        tag.putBoolean("FilterWhitelist", this.filterWhitelist);
        tag.putBoolean("FilterMatchComponents", this.filterMatchComponents);
        tag.putBoolean("FilterMatchDamage", this.filterMatchDamage);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.inventory.fromTag(tag.getList("Inventory", Tag.TAG_COMPOUND), this.registryAccess());
        this.upgradeInventory.fromTag(tag.getList("UpgradeInventory", Tag.TAG_COMPOUND), this.registryAccess());
        // Upgrades are re-sorted right after loading, before updateUpgrades reads slot 4, so
        // filter data is found even when the saved slots were out of order.
        fixUpgradeSlots();
        this.remoteSlot.fromTag(tag.getList("RemoteSlot", Tag.TAG_COMPOUND), this.registryAccess());

        targetInput = new BlockPos(tag.getInt("TargetInputX"), tag.getInt("TargetInputY"), tag.getInt("TargetInputZ"));
        targetOutput = new BlockPos(tag.getInt("TargetOutputX"), tag.getInt("TargetOutputY"), tag.getInt("TargetOutputZ"));
        targetInputs.clear();
        targetInputs.addAll(loadPosList(tag, "TargetInputs"));
        lastKnownInputs.clear();
        lastKnownInputs.addAll(loadPosList(tag, "LastKnownInputs"));
        // Back-compat with the old single-input fields.
        if (targetInputs.isEmpty() && !targetInput.equals(BlockPos.ZERO)) {
            targetInputs.add(targetInput);
        }
        if (lastKnownInputs.isEmpty() && tag.contains("LastKnownInputX")) {
            BlockPos legacy = new BlockPos(tag.getInt("LastKnownInputX"),
                    tag.getInt("LastKnownInputY"), tag.getInt("LastKnownInputZ"));
            if (!legacy.equals(BlockPos.ZERO)) lastKnownInputs.add(legacy);
        }
        zoneA = tag.contains("ZoneA") ? BlockPos.of(tag.getLong("ZoneA")) : null;
        zoneB = tag.contains("ZoneB") ? BlockPos.of(tag.getLong("ZoneB")) : null;
        lastKnownOutput = new BlockPos(tag.getInt("LastKnownOutputX"), tag.getInt("LastKnownOutputY"),
                tag.getInt("LastKnownOutputZ"));
        hasInput = tag.getBoolean("HasInput");
        hasOutput = tag.getBoolean("HasOutput");
        // setPowered(false) forces IDLE; the saved state is applied afterwards so loading an
        // unpowered drone still restores its stored state.
        setPowered(tag.getBoolean("Powered"));
        setState(State.fromId(tag.getInt("State")));
        if (tag.contains("Energy")) {
            setEnergy(tag.getInt("Energy"));
        } else {
            setEnergy(tier.getMaxEnergy()); // save without energy: grant full
        }
        // Restore station binding + charging context
        if (tag.getBoolean("HasStation")) {
            boundStationPos = new BlockPos(tag.getInt("StationX"), tag.getInt("StationY"), tag.getInt("StationZ"));
        }
        if (tag.contains("SavedState")) {
            savedStateBeforeCharging = State.fromId(tag.getInt("SavedState"));
        }
        // A parked or held flag without a station binding is dropped, because holding on the pad
        // needs a landing position.
        parkedAtStation = tag.getBoolean("ParkedAtStation") && boundStationPos != null;
        manualHold = tag.getBoolean("ManualHold") && parkedAtStation;
        ownerUUID = tag.hasUUID("OwnerUUID") ? tag.getUUID("OwnerUUID") : null;
        lockedForOthers = tag.contains("LockedForOthers") ? tag.getBoolean("LockedForOthers") : true;
        // Restore filter slot items and flags
        this.filterInventory.fromTag(tag.getList("FilterInventory", Tag.TAG_COMPOUND), this.registryAccess());
        this.filterWhitelist = tag.contains("FilterWhitelist") ? tag.getBoolean("FilterWhitelist") : true;
        this.filterMatchComponents = tag.contains("FilterMatchComponents") ? tag.getBoolean("FilterMatchComponents") : false;
        this.filterMatchDamage = tag.contains("FilterMatchDamage") ? tag.getBoolean("FilterMatchDamage") : false;
    }

    /**
     * If any upgrade sits outside its canonical slot (0 speed, 1 capacity,
     * 2 auto_return, 3 magnet, 4 filter), re-sort all upgrades into their slots.
     * Stacks that don't fit go into the first free slot.
     */
    private void fixUpgradeSlots() {
        boolean needsFix = false;
        for (int i = 0; i < upgradeInventory.getContainerSize(); i++) {
            ItemStack s = upgradeInventory.getItem(i);
            if (s.isEmpty() || !(s.getItem() instanceof UpgradeItem ui))
                continue;
            int expected = switch (ui.getType()) {
                case SPEED       -> 0;
                case CAPACITY    -> 1;
                case AUTO_RETURN -> 2;
                case MAGNET      -> 3;
                case FILTER      -> 4;
            };
            // Sorting is done only when an upgrade sits in the wrong slot, so correctly placed
            // stacks are never copied or moved.
            if (i != expected) { needsFix = true; break; }
        }
        if (!needsFix) return;

        List<ItemStack> toReinsert = new ArrayList<>();
        for (int i = 0; i < upgradeInventory.getContainerSize(); i++) {
            ItemStack s = upgradeInventory.getItem(i);
            if (!s.isEmpty() && s.getItem() instanceof UpgradeItem) {
                // Stacks are copied before every slot is cleared, so clearing cannot erase what is
                // about to be put back.
                toReinsert.add(s.copy());
            }
        }
        for (int i = 0; i < upgradeInventory.getContainerSize(); i++) {
            upgradeInventory.setItem(i, ItemStack.EMPTY);
        }
        for (ItemStack s : toReinsert) {
            UpgradeItem ui = (UpgradeItem) s.getItem();
            int expected = switch (ui.getType()) {
                case SPEED       -> 0;
                case CAPACITY    -> 1;
                case AUTO_RETURN -> 2;
                case MAGNET      -> 3;
                case FILTER      -> 4;
            };
            ItemStack existing = upgradeInventory.getItem(expected);
            if (existing.isEmpty()) {
                upgradeInventory.setItem(expected, s);
            } else if (ItemStack.isSameItemSameComponents(existing, s)
                    && existing.getCount() + s.getCount() <= existing.getMaxStackSize()) {
                existing.grow(s.getCount());
            } else {
                // A stack that cannot merge into its own slot goes into the first empty slot. If
                // no slot is empty, that stack is lost.
                for (int j = 0; j < upgradeInventory.getContainerSize(); j++) {
                    if (upgradeInventory.getItem(j).isEmpty()) {
                        upgradeInventory.setItem(j, s);
                        break;
                    }
                }
            }
        }
    }

    private static ListTag savePosList(List<BlockPos> positions) {
        ListTag list = new ListTag();
        for (BlockPos p : positions) list.add(LongTag.valueOf(p.asLong()));
        return list;
    }

    private static List<BlockPos> loadPosList(CompoundTag tag, String key) {
        List<BlockPos> positions = new ArrayList<>();
        ListTag list = tag.getList(key, Tag.TAG_LONG);
        for (int i = 0; i < list.size(); i++) {
            positions.add(BlockPos.of(((LongTag) list.get(i)).getAsLong()));
        }
        return positions;
    }

    // ── Energy ────────────────────────────────────────────────────

    public int getEnergy() { return entityData.get(DATA_ENERGY); }
    public void setEnergy(int energy) {
        entityData.set(DATA_ENERGY, Mth.clamp(energy, 0, tier.getMaxEnergy()));
    }
    public void consumeEnergy(int amount) {
        // Stone drones never lose energy.
        if (tier == DroneTier.STONE) return;
        setEnergy(getEnergy() - amount);
    }
    public void addEnergy(int amount) {
        setEnergy(getEnergy() + amount);
    }

    public BlockPos getBoundStationPos() { return boundStationPos; }
    public void setBoundStationPos(BlockPos pos) { this.boundStationPos = pos; }

    /**
     * Send the drone to its bound station and hold it there once docked.
     * Returns false when unbound or already flying to or charging at the station.
     */
    public boolean recallToStation() {
        if (boundStationPos == null) return false;
        State cur = getState();
        if (cur == State.CHARGING || cur == State.FLY_TO_STATION) return false;
        savedStateBeforeCharging = cur;
        parkedAtStation = false;
        droneWantedPos = null;
        // A recalled drone stays docked until released.
        manualHold = true;
        // A recall powers the drone on, so an unpowered drone also flies home.
        setPowered(true);
        setState(State.FLY_TO_STATION);
        return true;
    }

    /**
     * Snap the drone onto its station pad and leave it CHARGING under a manual
     * hold, without a flight leg.
     */
    public void dockAtStation() {
        if (boundStationPos == null) return;
        Vec3 landing = getLandingPos();
        this.moveTo(landing.x, landing.y, landing.z, getYRot(), 0.0F);
        this.setDeltaMovement(Vec3.ZERO);
        this.droneWantedPos = null;
        parkedAtStation = true;
        manualHold = true;
        setOnGround(true);
        setState(State.CHARGING);
    }

    /** True while the player's Recall is keeping this drone docked. */
    public boolean isManualHold() { return manualHold; }

    /**
     * Clear the manual hold and, if the drone has a route, lift off and resume
     * the state saved before charging (FLY_TO_INPUT if that was a station state).
     * Returns false when the drone isn't charging under a manual hold.
     */
    public boolean releaseFromStation() {
        if (getState() != State.CHARGING || !manualHold) return false;
        manualHold = false;
        // Without a full route the hold is cleared but the drone stays on the pad, and CHARGING
        // holds it there until a route arrives.
        if (!hasInput || !hasOutput) return true;
        parkedAtStation = false;
        hubStaged = false;
        setOnGround(false);
        droneWantedPos = getLandingPos().add(0, STATION_APPROACH_HEIGHT, 0);
        setState(savedStateBeforeCharging == State.CHARGING
                || savedStateBeforeCharging == State.FLY_TO_STATION
                        ? State.FLY_TO_INPUT : savedStateBeforeCharging);
        return true;
    }

    public boolean isFlying() { return entityData.get(DATA_FLYING); }

    // ══════════════════════════════════════════════════════════════
    // GOAL: Drone Work Cycle
    // ══════════════════════════════════════════════════════════════

    class DroneWorkGoal extends Goal {

        private int stuckTimer = 0;
        private Vec3 stuckCheckPos = Vec3.ZERO;
        /** Intermediate waypoint used to route around an obstacle; cleared on arrival. */
        private Vec3 bypassWaypoint = null;
        /** Ticks between straight-line obstruction checks. */
        private static final int LOOKAHEAD_INTERVAL = 5;
        private int lookaheadTimer = 0;
        /** Last emergency re-map; limits re-maps to one per 100 ticks. */
        private long lastEmergencyReMapTick = -1000L;
        /** Consecutive 20-tick stuck checks with almost no movement. */
        private int consecutiveStuckChecks = 0;
        /** Last "missing mapping" notice, throttled to one per 100 ticks. */
        private long lastMissingMappingTick = -1000L;
        // Pathfinder waypoints toward liveTarget and the index of the next one.
        private final List<Vec3> livePath = new ArrayList<>();
        private int liveIndex = 0;
        private BlockPos liveTarget = null;
        private boolean livePathFailed = false;

        public DroneWorkGoal() {
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            return isPowered() && ((hasInput && hasOutput) || boundStationPos != null);
        }

        @Override
        public boolean canContinueToUse() {
            return isPowered() && ((hasInput && hasOutput) || boundStationPos != null);
        }

        @Override
        public void tick() {
            if (level().isClientSide) return;

            // No complete route: Stone drones and drones with auto-return head to
            // the station; others idle unless already going home or charging.
            if (!hasInput || !hasOutput) {
                // Stone drones always return to their station when the route is incomplete; other
                // tiers need the auto-return upgrade to do so.
                if (tier == DroneTier.STONE || hasAutoReturnUpgrade()) {
                    if (boundStationPos != null
                            && getState() != State.CHARGING
                            && getState() != State.FLY_TO_STATION) {
                        setState(State.FLY_TO_STATION);
                    } else if (boundStationPos == null) {
                        setState(State.IDLE);
                        return;
                    }
                } else if (getState() != State.FLY_TO_STATION && getState() != State.CHARGING) {
                    setState(State.IDLE);
                    return;
                }
            }

            State state = getState();
            double speed = getCurrentSpeed();

            // Out of energy, or too little left for one transfer: return to the station with
            // auto-return, otherwise power down.
            if (tier != DroneTier.STONE && getEnergy() < tier.getTransferCost()
                    && state != State.FLY_TO_STATION && state != State.CHARGING) {
                if (!hasAutoReturnUpgrade() || boundStationPos == null) {
                    strandWithoutModule();
                    return;
                }
                // The current state is saved so CHARGING can resume it once full.
                savedStateBeforeCharging = state;
                setState(State.FLY_TO_STATION);
                state = State.FLY_TO_STATION;
            }

            switch (state) {
                case IDLE: {
                    idleTicks++;
                    if (idleTicks > 20) {
                        idleTicks = 0;
                        if (isInventoryEmpty()) {
                            chooseActiveInput();
                            setState(State.FLY_TO_INPUT);
                        } else {
                            setState(State.FLY_TO_OUTPUT);
                        }
                    }
                    break;
                }

                case FLY_TO_INPUT: {
                    BlockPos hub = getHubPos();
                    // In zone mode each outbound trip first flies to the hub along the cached
                    // route. Only after reaching it does the drone choose an input, so the choice
                    // is made from inside the zone.
                    if (hub != null && !hubStaged) {
                        // Zone mode: pass through the hub first, then pick an input.
                        if (moveAlongRoute(hub, isReturnTrip, speed)) {
                            isReturnTrip = false;
                            hubStaged = true;
                            chooseActiveInput();
                        }
                        break;
                    }
                    if (allInputs().isEmpty()) {
                        // No containers: magnet drones sweep the zone, others idle.
                        if (hasMagnetUpgrade() && getMagnetZone() != null) {
                            if (isReturnTrip && getHubPos() != null) {
                                if (moveAlongRoute(getHubPos(), true, speed)) {
                                    isReturnTrip = false;
                                    beginMagnetSweep();
                                }
                                break;
                            }
                            beginMagnetSweep();
                            break;
                        }
                        setState(State.IDLE);
                        break;
                    }
                    // With a hub, input legs fly directly within the zone and bypass the route
                    // cache, which is keyed to the zone centre.
                    if (hub != null) {
                        if (!containerHasItems(targetInput)) {
                            // Active input is empty: pick another, or wait.
                            if (hasInputToCollect()) {
                                chooseActiveInput();
                                break;
                            }
                            idleTicks = 0;
                            setState(State.WAITING_AT_INPUT);
                            break;
                        }
                        // Within the zone, fly directly to the input.
                        if (moveViaPath(Vec3.atCenterOf(targetInput.above(1)), speed, true, 1.5)) {
                            setState(State.COLLECT);
                        }
                        break;
                    }
                    if (moveAlongRoute(targetInput.above(1), isReturnTrip, speed)) {
                        isReturnTrip = false;
                        setState(State.COLLECT);
                    }
                    break;
                }

                case COLLECT: {
                    boolean collected = !targetInput.equals(BlockPos.ZERO) && collectItems();
                    // Mark the input visited whether or not anything was collected.
                    sweepVisited.add(targetInput);

                    boolean canCarryMore = !isInventoryFull();
                    // Give up sweeping after two unproductive hops in a row.
                    sweepHops = collected ? 0 : sweepHops + 1;
                    // A full inventory skips the sweep entirely and goes straight to magnet,
                    // waiting or delivery.
                    BlockPos next = canCarryMore && sweepHops < 2 ? nextSweepTarget() : null;
                    if (next != null) {
                        targetInput = next;
                        pathIndex = 0;
                        isReturnTrip = false;
                        setState(State.FLY_TO_INPUT);
                        break;
                    }
                    if (hasMagnetUpgrade() && getMagnetZone() != null) {
                        beginMagnetSweep();
                        break;
                    }
                    if (!collected && isInventoryEmpty()) {
                        idleTicks = 0;
                        setState(State.WAITING_AT_INPUT);
                        break;
                    }
                    pathIndex = 0;
                    setState(State.FLY_TO_OUTPUT);
                    break;
                }

                case FLY_TO_OUTPUT: {
                    if (moveAlongRoute(targetOutput.above(1), true, speed)) {
                        setState(State.DEPOSIT);
                    }
                    break;
                }

                case DEPOSIT: {
                    boolean deposited = depositItems();
                    // Output full: wait here before retrying.
                    if (!deposited && !isInventoryEmpty()) {
                        idleTicks = 0;
                        setState(State.WAITING_AT_OUTPUT);
                        break;
                    }
                    // After delivering, the drone flies back along the cached route in reverse.
                    // hubStaged and the visited inputs are reset so the next trip passes through
                    // the hub and sweeps again.
                    pathIndex = 0;
                    isReturnTrip = true;
                    hubStaged = false;
                    sweepVisited.clear();
                    chooseActiveInput();
                    setState(State.FLY_TO_INPUT);
                    break;
                }

                case WAITING_AT_INPUT: {
                    // Wait at the hub when there is one.
                    BlockPos hub = getHubPos();
                    if (hub != null) {
                        moveViaPath(Vec3.atCenterOf(hub), speed, true, 1.0);
                    }
                    idleTicks++;
                    if (idleTicks > 30) {
                        idleTicks = 0;
                        if (hasInputToCollect()) {
                            chooseActiveInput();
                            pathIndex = 0;
                            isReturnTrip = false;
                            // Without a hub the drone is already at the input, so it collects in
                            // place instead of flying.
                            setState(hub != null ? State.FLY_TO_INPUT : State.COLLECT);
                        } else if (hasMagnetUpgrade() && getMagnetZone() != null) {
                            beginMagnetSweep();
                        }
                    }
                    break;
                }

                case WAITING_AT_OUTPUT: {
                    idleTicks++;
                    if (idleTicks > 30) {
                        idleTicks = 0;
                        if (!isInventoryEmpty()) setState(State.DEPOSIT);
                    }
                    break;
                }

                case FLY_TO_STATION: {
                    if (boundStationPos != null) {
                        if (approachAndLand(speed)) {
                            parkedAtStation = true;
                            setState(State.CHARGING);
                            break;
                        }
                    } else {
                        parkedAtStation = false;
                        setState(State.IDLE);
                    }
                    break;
                }

                case CHARGING: {
                    if (boundStationPos == null) {
                        parkedAtStation = false;
                        setState(State.IDLE);
                        break;
                    }
                    parkedAtStation = true;
                    holdOnPlatform();

                    boolean charged = getEnergy() >= tier.getMaxEnergy() || tier == DroneTier.STONE;
                    // Leave once charged, unless held by a recall.
                    if (!manualHold && charged && hasInput && hasOutput) {
                        parkedAtStation = false;
                        hubStaged = false;
                        setOnGround(false);
                        // Setting the lift-off point above the pad right away lets the drone climb
                        // clear before moving sideways.
                        droneWantedPos = getLandingPos().add(0, STATION_APPROACH_HEIGHT, 0);
                        // A saved state that was itself a station state would loop straight back
                        // to the pad, so it is replaced with FLY_TO_INPUT.
                        setState(savedStateBeforeCharging == State.CHARGING
                                || savedStateBeforeCharging == State.FLY_TO_STATION
                                ? State.FLY_TO_INPUT : savedStateBeforeCharging);
                    }
                    break;
                }

                case MAGNET_COLLECT: {
                    magnetTick(speed);
                    break;
                }

                default:
                    break;
            }
        }

        private boolean moveToPos(BlockPos target, double speed) {
            return moveToPos(target, speed, true);
        }

        private boolean moveToPos(BlockPos target, double speed, boolean consumeEnergy) {
            return moveViaPath(Vec3.atCenterOf(target), speed, consumeEnergy, 1.5);
        }

        /** Follow a pathfinder route to {@code target} (recomputed when the target
         *  block changes), then approach it directly. True on arrival. */
        private boolean moveViaPath(Vec3 target, double speed, boolean consumeEnergy, double arriveDist) {
            BlockPos targetBlock = BlockPos.containing(target);
            // The path is recomputed only when the target block changes. Moving the target within
            // the same block reuses the old waypoints, so repeated calls on each tick do not
            // pathfind again.
            if (!targetBlock.equals(liveTarget)) {
                liveTarget = targetBlock;
                liveIndex = 0;
                livePath.clear();
                livePath.addAll(Pathfinder.findPath(blockPosition(), targetBlock, level()));
                // An empty result is recorded as a failure; the magnet sweep checks this flag to
                // skip spots it cannot reach.
                livePathFailed = livePath.isEmpty();
            }
            if (liveIndex < livePath.size()) {
                Vec3 waypoint = livePath.get(liveIndex);
                if (moveToVec(waypoint, speed, consumeEnergy, WAYPOINT_ARRIVE_DIST)) {
                    // Snapping onto a reached waypoint removes the leftover offset of up to
                    // WAYPOINT_ARRIVE_DIST, so drift does not build up over a long path.
                    setPos(waypoint.x, waypoint.y, waypoint.z);
                    liveIndex++;
                }
                return false;
            }
            // Once the waypoints run out, or when none were found, the drone steers straight at
            // the exact target, and this is the only place arrival is reported.
            return moveToVec(target, speed, consumeEnergy, arriveDist);
        }

        private void clearLivePath() {
            livePath.clear();
            liveIndex = 0;
            liveTarget = null;
            livePathFailed = false;
        }

        /** Centre above the pad at approach height, then descend onto the
         *  landing point. True once landed. */
        private boolean approachAndLand(double speed) {
            Vec3 landing = getLandingPos();
            Vec3 current = position();

            double dx = current.x - landing.x;
            double dz = current.z - landing.z;
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            double vertical = current.y - landing.y;
            boolean centred = horizontal <= 0.4;

            // Landing is accepted from up to 0.06 above to 0.6 below the landing point. The loose
            // lower bound stops a drone that sinks slightly into the pad from hovering forever.
            if (centred && vertical <= 0.06 && vertical >= -0.6) {
                bypassWaypoint = null;
                stuckTimer = 0;
                droneWantedPos = null;
                setDeltaMovement(Vec3.ZERO);
                setPos(landing.x, landing.y, landing.z);
                setOnGround(true);
                fallDistance = 0.0F;
                return true;
            }

            if (!centred) {
                Vec3 aboveStation = landing.add(0, STATION_APPROACH_HEIGHT, 0);
                // The approach leg over the pad pays no energy, so a drone that ran dry can still
                // dock.
                moveToVec(aboveStation, speed, false, 0.3);
                return false;
            }

            // Centred: descend straight onto the pad.
            bypassWaypoint = null;
            stuckTimer = 0;
            // While descending, the target is set directly and bypass logic is skipped; travel()
            // also turns off wall sliding during station business, so the drone can settle onto
            // the block.
            droneWantedPos = landing;
            return false;
        }

        /** Steer toward {@code target}, optionally paying travel energy, with
         *  obstacle bypassing and stuck recovery. True when within {@code arriveDist}. */
        private boolean moveToVec(Vec3 target, double speed, boolean consumeEnergy, double arriveDist) {
            Vec3 current = position();
            double dist = current.distanceTo(target);

            if (dist < arriveDist) {
                droneWantedPos = null;
                setDeltaMovement(Vec3.ZERO);
                bypassWaypoint = null;
                stuckTimer = 0;
                return true;
            }

            if (consumeEnergy) {
                consumeEnergy(tier.getTravelCost());
                // Energy is charged before the move. A non-Stone drone that drops to zero stops
                // here, and the work goal sends it to charge or powers it down on the next tick.
                if (getEnergy() <= 0 && tier != DroneTier.STONE) {
                    droneWantedPos = null;
                    setDeltaMovement(Vec3.ZERO);
                    return false;
                }
            }

            Level level = level();

            // Retire the bypass waypoint once the drone reaches it.
            if (bypassWaypoint != null && current.distanceTo(bypassWaypoint) < 1.5) {
                bypassWaypoint = null;
            }

            // Every few ticks check the straight line ahead; if blocked, pick a bypass waypoint.
            lookaheadTimer++;
            if (lookaheadTimer >= LOOKAHEAD_INTERVAL) {
                lookaheadTimer = 0;
                // The lookahead tests the line toward the current bypass waypoint when there is
                // one, but a new bypass is always chosen relative to the final target.
                Vec3 navTarget = bypassWaypoint != null ? bypassWaypoint : target;
                if (!isPathClear(current, navTarget, level)) {
                    Vec3 wp = findBypassWaypoint(current, target, level);
                    if (wp != null) bypassWaypoint = wp;
                }
            }

            // Stuck check every 20 ticks. After 3 checks without movement, re-map
            // the route (at most every 100 ticks); always try a new bypass waypoint.
            stuckTimer++;
            if (stuckTimer >= 20) {
                double movedSq = current.distanceToSqr(stuckCheckPos);
                // A drone that moved less than about 0.32 blocks (0.1 squared) over 20 ticks
                // counts as stuck. Three such checks in a row, about 60 ticks, trigger a re-map,
                // which happens at most once per 100 ticks.
                if (movedSq < 0.1) {
                    consecutiveStuckChecks++;
                    if (consecutiveStuckChecks >= 3) {
                        long now = level().getGameTime();
                        if (now - lastEmergencyReMapTick >= 100L) {
                            clearLivePath();
                            emergencyRemap();
                            lastEmergencyReMapTick = now;
                            consecutiveStuckChecks = 0;
                        }
                    }
                    // A fresh bypass waypoint is tried on every stuck check, including those
                    // rate-limited from re-mapping.
                    Vec3 wp = findBypassWaypoint(current, target, level);
                    if (wp != null) bypassWaypoint = wp;
                } else {
                    consecutiveStuckChecks = 0;
                }
                stuckCheckPos = current;
                stuckTimer = 0;
            }

            droneWantedPos = bypassWaypoint != null ? bypassWaypoint : target;
            return false;
        }

        /** With {@code useCache} and a bound station, follow the station's mapped
         *  route waypoints (reversed on a return trip), then approach the target.
         *  Without a mapping the owner is notified and the drone pathfinds directly. */
        private boolean moveAlongRoute(BlockPos target, boolean useCache, double speed) {
            // A leg with the cache off, no station or no active input never touches the station's
            // route cache and always moves directly.
            if (!useCache || boundStationPos == null || targetInput.equals(BlockPos.ZERO)) {
                return moveToPos(target, speed);
            }
            Level level = level();
            if (level == null) return moveToPos(target, speed);
            BlockEntity be = level.getBlockEntity(boundStationPos);
            if (!(be instanceof ChargeStationBlockEntity station)) return moveToPos(target, speed);
            // The cache key is the zone centre in zone mode, so every container in one zone shares
            // a single mapped route to the output.
            Optional<RouteCache> cacheOpt = station.getMappedRoute(routeOrigin(), targetOutput);
            // Without a mapped route, the index and direction are reset so that a mapping which
            // appears later is followed from its start rather than from a stale position.
            if (cacheOpt.isEmpty()) {
                notifyOwnerMissingMapping();
                pathIndex = 0;
                isReturnTrip = false;
                return moveViaPath(Vec3.atCenterOf(target), speed, true, 1.5);
            }
            List<Vec3> path = cacheOpt.get().waypoints;
            int size = path.size();
            if (size == 0) return moveToPos(target, speed);
            // Past the last waypoint the drone pathfinds to the actual target, then resets the
            // index and direction so the next leg starts from the beginning.
            if (pathIndex >= size) {
                if (moveViaPath(Vec3.atCenterOf(target), speed, true, 1.5)) {
                    pathIndex = 0;
                    isReturnTrip = false;
                    return true;
                }
                return false;
            }
            // On a return trip the same cached waypoints are walked from last to first, with
            // pathIndex counting from the far end. With 5 waypoints, pathIndex 0 maps to index 4.
            int actualIndex = isReturnTrip ? size - 1 - pathIndex : pathIndex;
            Vec3 waypoint = path.get(actualIndex);
            // Pathfind to the first waypoint; fly directly between later ones.
            boolean arrived = pathIndex == 0
                    ? moveViaPath(waypoint, speed, true, WAYPOINT_ARRIVE_DIST)
                    : moveToVec(waypoint, speed, true, WAYPOINT_ARRIVE_DIST);
            if (arrived) {
                setPos(waypoint.x, waypoint.y, waypoint.z);
                pathIndex++;
            }
            return false;
        }

        /** Action-bar notice to the owner that the station has no mapped route;
         *  throttled to once per 100 ticks. */
        private void notifyOwnerMissingMapping() {
            if (!(level() instanceof ServerLevel serverLevel)) return;
            if (ownerUUID == null) return;
            long now = serverLevel.getGameTime();
            if (now - lastMissingMappingTick < 100L) return;
            lastMissingMappingTick = now;
            Player owner = serverLevel.getPlayerByUUID(ownerUUID);
            if (owner == null) return;
            owner.displayClientMessage(Component.translatable(
                            "message.logisticsdrones.missing_mapping"), true);
        }

        /** Drop the station's cached route for this drone and map it again,
         *  starting from the hub when there is one. */
        private void emergencyRemap() {
            if (!(level() instanceof ServerLevel)) return;
            if (boundStationPos == null) return;
            if (!hasInput || !hasOutput) return;
            BlockEntity be = level().getBlockEntity(boundStationPos);
            if (!(be instanceof ChargeStationBlockEntity station)) return;
            BlockPos origin = routeOrigin();
            BlockPos start = getHubPos() != null ? getHubPos() : origin;
            station.forgetRoute(origin, targetOutput);
            station.mapRoute(origin, start, targetOutput);
            pathIndex = 0;
        }

        /** Out of energy without a way home: stop, tell the owner and power down. */
        private void strandWithoutModule() {
            droneWantedPos = null;
            setDeltaMovement(Vec3.ZERO);
            if (level() instanceof ServerLevel serverLevel && ownerUUID != null) {
                Player owner = serverLevel.getPlayerByUUID(ownerUUID);
                if (owner != null) {
                    owner.displayClientMessage(Component.translatable(
                                    "message.logisticsdrones.no_energy"), true);
                }
            }
            level().playSound(null, getX(), getY(), getZ(),
                    SoundEvents.NOTE_BLOCK_BASS, SoundSource.NEUTRAL, 0.8f, 0.5f);
            setPowered(false);
        }

        /**
         * Samples the first 4 blocks of the line from {@code from} to {@code to}
         * every half block; true when all sampled blocks are empty.
         */
        private boolean isPathClear(Vec3 from, Vec3 to, Level level) {
            Vec3 dir = to.subtract(from);
            double checkDist = Math.min(dir.length(), 4.0);
            Vec3 normDir = dir.normalize();
            // Samples at 0.5, 1.0 … up to 4 blocks, so only obstacles close ahead are seen. If the
            // target is under 0.5 blocks away, nothing is sampled and the path counts as clear.
            for (double d = 0.5; d <= checkDist; d += 0.5) {
                Vec3 p = from.add(normDir.scale(d));
                BlockPos bp = BlockPos.containing(p);
                if (!level.isEmptyBlock(bp)) return false;
            }
            return true;
        }

        /**
         * Picks a waypoint around an obstacle: of a fixed set of candidate
         * offsets whose block is empty, the one with the shortest
         * current → waypoint → target distance. Null if every candidate is blocked.
         */
        private Vec3 findBypassWaypoint(Vec3 current, Vec3 target, Level level) {
            Vec3 toTarget = target.subtract(current).normalize();
            // The lateral vector is the direction to the target turned 90° in the horizontal
            // plane; its length is below 1 when the target lies mostly above or below.
            Vec3 lateral = new Vec3(-toTarget.z, 0, toTarget.x); // 90° on horizontal

            Vec3[] candidates = {
                    current.add(toTarget.scale(1.5)),                      // 1.5 blocks toward target
                    current.add(toTarget.scale(2.5)),                      // 2.5 blocks toward target
                    current.add(0, 3.0, 0),                                // 3 up
                    current.add(0, 5.0, 0),                                // 5 up
                    current.add(lateral.scale(3.0)).add(0, 2.0, 0),       // right + up
                    current.add(lateral.scale(-3.0)).add(0, 2.0, 0),      // left + up
                    current.add(lateral.scale(4.0)),                       // right flat
                    current.add(lateral.scale(-4.0)),                      // left flat
                    current.add(lateral.scale(3.0)).add(0, -1.0, 0),      // right + slight down
                    current.add(lateral.scale(-3.0)).add(0, -1.0, 0),     // left + slight down
                    current.add(0, -3.0, 0),                               // 3 down
            };

            Vec3 best = null;
            double bestScore = Double.MAX_VALUE;

            for (Vec3 candidate : candidates) {
                BlockPos bp = BlockPos.containing(candidate);
                if (!level.isEmptyBlock(bp)) continue;

                // The score is the detour length, so candidates that keep heading toward the
                // target win over wide sidesteps. Only the candidate's own block is checked, not
                // the line leading to it.
                double score = current.distanceTo(candidate) + candidate.distanceTo(target);
                if (score < bestScore) {
                    bestScore = score;
                    best = candidate;
                }
            }
            return best;
        }

        // ── Collection & Deposit ─────────────────────────────────

        /** True when any input has items that pass the filter. */
        private boolean hasInputToCollect() {
            for (BlockPos inp : allInputs())
                if (containerHasItems(inp)) return true;
            return false;
        }

        /** Nearest input not yet visited this round that has items, or null. */
        private BlockPos nextSweepTarget() {
            BlockPos best = null;
            double bestDist = Double.MAX_VALUE;
            Vec3 from = position();
            for (BlockPos inp : allInputs()) {
                if (sweepVisited.contains(inp)) continue;
                if (!containerHasItems(inp)) continue;
                double d = from.distanceToSqr(Vec3.atCenterOf(inp));
                if (d < bestDist) { bestDist = d; best = inp; }
            }
            return best;
        }

        private void beginMagnetSweep() {
            magnetQueue.clear();
            magnetVisited.clear();
            magnetTarget = null;
            magnetWaitTicks = 0;
            magnetScanCooldown = 0;
            magnetHoverSpot = null;
            clearLivePath();
            setState(State.MAGNET_COLLECT);
        }

        private void finishMagnetSweep() {
            magnetQueue.clear();
            magnetVisited.clear();
            magnetTarget = null;
            magnetWaitTicks = 0;
            droneWantedPos = null;
            pathIndex = 0;
            if (!isInventoryEmpty()) {
                setState(State.FLY_TO_OUTPUT);
            } else {
                idleTicks = 0;
                setState(State.WAITING_AT_INPUT);
            }
        }

        /**
         * One tick of the magnet sweep: scan the zone for loose items, visit the
         * nearest spots in turn and pick items up while waiting at each. Spots
         * that can't be reached within {@link #MAGNET_TRAVEL_TIMEOUT} ticks are
         * skipped. Ends when the inventory is full, the zone is gone or nothing
         * is left and there is cargo or an input to serve.
         */
        private void magnetTick(double speed) {
            if (!hasMagnetUpgrade()) {
                finishMagnetSweep();
                return;
            }
            AABB zone = getMagnetZone();
            // Remaining transfer allowance at the current spot.
            int budget = getTransferCapacity() - magnetSpotCollected;
            if (zone == null || isInventoryFull()) {
                finishMagnetSweep();
                return;
            }
            if (magnetTarget == null) {
                // With nothing queued, the drone first returns to the hover spot; a rescan happens
                // only once it is there.
                if (magnetQueue.isEmpty() && !isAtMagnetCentre(zone)) {
                    holdAtMagnetCentre(zone, speed);
                    return;
                }
                if (magnetQueue.isEmpty()) {
                    if (magnetScanCooldown > 0) {
                        magnetScanCooldown--;
                        holdAtMagnetCentre(zone, speed);
                        return;
                    }
                    magnetScanCooldown = DroneConfig.MAGNET_SCAN_INTERVAL.get();
                    scanZone(zone);
                    if (magnetQueue.isEmpty()) {
                        // When there is no cargo and no container to serve, the drone stays in the
                        // sweep and forgets visited spots so items that land there later are
                        // picked up; otherwise it ends the sweep and goes to deliver or wait.
                        if (isInventoryEmpty() && !hasInputToCollect()) {
                            // Nothing anywhere: forget visited spots and keep hovering.
                            magnetVisited.clear();
                            holdAtMagnetCentre(zone, speed);
                        } else {
                            finishMagnetSweep();
                        }
                        return;
                    }
                }
                magnetTarget = magnetQueue.remove(0);
                magnetWaitTicks = 0;
                magnetTravelTicks = 0;
                // Resetting the per-spot count gives each new spot the full transfer budget.
                magnetSpotCollected = 0;
                budget = getTransferCapacity();
                clearLivePath();
            }
            // Skip a spot whose path failed or that took too long to reach.
            if (magnetWaitTicks == 0
                    && (livePathFailed
                        || ++magnetTravelTicks > MAGNET_TRAVEL_TIMEOUT)) {
                // A skipped spot is added to magnetVisited so the next scan does not queue the
                // same block again.
                magnetVisited.add(BlockPos.containing(magnetTarget));
                magnetTarget = null;
                magnetTravelTicks = 0;
                return;
            }
            if (moveViaPath(magnetTarget, speed, true, 1.2)) {
                // The budget is taken before this tick's pickup and clamped at zero, so the total
                // collected at one spot never exceeds the transfer capacity. For example, capacity
                // 16 with 10 already taken leaves 6.
                magnetSpotCollected += pickUpItemsAround(magnetTarget, Math.max(0, budget));
                magnetTravelTicks = 0;
                magnetWaitTicks++;
                if (magnetWaitTicks >= DroneConfig.MAGNET_WAIT_TICKS.get()) {
                    magnetVisited.add(BlockPos.containing(magnetTarget));
                    magnetTarget = null;
                    magnetWaitTicks = 0;
                    magnetTravelTicks = 0;
                }
            }
        }

        /** True when within 1.5 blocks of the hover spot, recomputing it if unset or outside the zone. */
        private boolean isAtMagnetCentre(AABB zone) {
            if (magnetHoverSpot == null || !zone.contains(magnetHoverSpot)) {
                magnetHoverSpot = magnetCentre(zone);
            }
            return position().distanceToSqr(magnetHoverSpot) <= 2.25;
        }
        /** The hub when it lies in the zone, else an open cell near the zone centre. */
        private Vec3 magnetCentre(AABB zone) {
            BlockPos hub = getHubPos();
            if (hub != null && zone.contains(Vec3.atCenterOf(hub))) {
                return Vec3.atCenterOf(hub);
            }
            return findOpenSpotNear(zone.getCenter());
        }
        /** Where the drone hovers while waiting between magnet scans. */
        private Vec3 magnetHoverSpot = null;
        private void holdAtMagnetCentre(AABB zone, double speed) {
            Vec3 wanted = magnetHoverSpot == null || !zone.contains(magnetHoverSpot)
                    ? magnetCentre(zone) : magnetHoverSpot;
            magnetHoverSpot = wanted;
            moveViaPath(wanted, speed, true, 1.0);
        }
        /** Open cell within 8 blocks of {@code around}, or {@code around} itself. */
        private Vec3 findOpenSpotNear(Vec3 around) {
            BlockPos open = ZoneScan.findOpenCell(level(), BlockPos.containing(around), 8);
            return open == null ? around : Vec3.atCenterOf(open);
        }
        /** Queue the block positions of filter-passing item entities in the zone
         *  (not yet visited, up to the configured maximum), nearest first. */
        private void scanZone(AABB zone) {
            Level level = level();
            if (level == null) return;
            int max = DroneConfig.MAGNET_MAX_ITEMS_PER_SCAN.get();
            List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, zone,
                    e -> e.isAlive() && !e.getItem().isEmpty());
            Vec3 from = position();
            Set<BlockPos> spots = new HashSet<>();
            List<Vec3> found = new ArrayList<>();
            for (ItemEntity e : items) {
                if (found.size() >= max) break;
                if (!isAllowedByFilter(e.getItem())) continue;
                BlockPos bp = e.blockPosition();
                if (magnetVisited.contains(bp)) continue;
                if (spots.add(bp)) found.add(Vec3.atCenterOf(bp));
            }
            found.sort((a, b) -> Double.compare(a.distanceToSqr(from), b.distanceToSqr(from)));
            magnetQueue.addAll(found);
        }
        /** Pick up filter-passing item entities within 1.5 blocks of {@code spot},
         *  up to {@code budget} items. Returns the number taken. */
        private int pickUpItemsAround(Vec3 spot, int budget) {
            Level level = level();
            if (level == null || budget <= 0) return 0;
            AABB reach = new AABB(spot.x - 1.5, spot.y - 1.5, spot.z - 1.5,
                    spot.x + 1.5, spot.y + 1.5, spot.z + 1.5);
            int taken = 0;
            for (ItemEntity e : level.getEntitiesOfClass(ItemEntity.class, reach,
                    en -> en.isAlive() && !en.getItem().isEmpty())) {
                if (taken >= budget) break;
                ItemStack stack = e.getItem();
                if (!isAllowedByFilter(stack)) continue;
                int moved = insertIntoInventory(stack, budget - taken);
                if (moved > 0) {
                    taken += moved;
                    if (stack.isEmpty()) e.discard();
                    else e.setItem(stack);
                }
            }
            if (taken > 0) {
                spawnTransferParticles(BlockPos.containing(spot));
                level.playSound(null, getX(), getY(), getZ(), SoundEvents.ITEM_PICKUP,
                        SoundSource.BLOCKS, 0.3f, 1.6f);
            }
            return taken;
        }

        private boolean collectItems() {
            if (!(level() instanceof ServerLevel level)) return false;
            // A non-Stone drone needs at least one transfer cost of energy before it may collect,
            // so collecting never drives energy below zero.
            if (tier != DroneTier.STONE && getEnergy() < tier.getTransferCost()) return false;

            boolean collected = false;
            // Maximum number of items taken this visit.
            int itemsLeftToTransfer = getTransferCapacity();

            // Item handlers on the extraction sides first.
            Direction[] sides = ItemAccess.extractSides(level, targetInput);

            for (Direction side : sides) {
                IItemHandler invDrop =
                        level.getCapability(Capabilities.ItemHandler.BLOCK, targetInput, side);
                if (invDrop != null) {
                    for (int i = 0; i < invDrop.getSlots() && itemsLeftToTransfer > 0; i++) {
                        ItemStack inSlot = invDrop.getStackInSlot(i);
                        if (inSlot.isEmpty()) continue;
                        int countToExtract = Math.min(inSlot.getCount(), itemsLeftToTransfer);
                        ItemStack simulated = invDrop.extractItem(i, countToExtract, true);
                        if (simulated.isEmpty()) continue;

                        if (!isAllowedByFilter(simulated)) continue;
                        // Put into the first empty slot or matching partial stack.
                        int actuallyAdded = 0;
                        // Each source slot goes into only the first usable drone slot. Whatever
                        // does not fit stays in the source until later slots or the next visit.
                        for (int j = 0; j < inventory.getContainerSize(); j++) {
                            ItemStack droneStack = inventory.getItem(j);
                            if (droneStack.isEmpty()) {
                                // The real extraction asks for the simulated amount, and the
                                // result is stored as returned, so drone counts always follow what
                                // the handler actually gave up.
                                ItemStack extracted = invDrop.extractItem(i, simulated.getCount(), false);
                                inventory.setItem(j, extracted);
                                actuallyAdded = extracted.getCount();
                                break;
                            } else if (ItemStack.isSameItemSameComponents(droneStack, simulated)
                                        && droneStack.getCount() < droneStack.getMaxStackSize()) {
                                int canAdd = Math.min(simulated.getCount(),
                                        droneStack.getMaxStackSize() - droneStack.getCount());
                                ItemStack extracted = invDrop.extractItem(i, canAdd, false);
                                droneStack.grow(extracted.getCount());
                                actuallyAdded = extracted.getCount();
                                break;
                            }
                        }
                        if (actuallyAdded > 0) {
                            collected = true;
                            itemsLeftToTransfer -= actuallyAdded;
                        }
                    }
                    // Items come from the first side whose handler gave anything. Other sides are
                    // skipped so a handler exposed on several faces is not drained twice in one
                    // visit.
                    if (collected) break; // stop after the first side that yielded items
                }
            }

            // Plain Container access runs only when no item handler yielded anything.
            if (!collected) {
                // Fallback: plain Container access.
                BlockEntity be = level.getBlockEntity(targetInput);
                if (be instanceof Container container) {
                    for (int i : ItemAccess.extractableSlots(container, level, targetInput)) {
                        if (itemsLeftToTransfer <= 0) break;
                        ItemStack stack = container.getItem(i);
                        if (stack.isEmpty()) continue;

                        int countToExtract = Math.min(stack.getCount(), itemsLeftToTransfer);
                        ItemStack simulated = stack.copyWithCount(countToExtract);
                        if (!isAllowedByFilter(simulated)) continue;

                        int actuallyAdded = 0;
                        for (int j = 0; j < inventory.getContainerSize(); j++) {
                            ItemStack invStack = inventory.getItem(j);
                            if (invStack.isEmpty()) {
                                inventory.setItem(j, simulated.copy());
                                // The copy is stored before the slot is shrunk, because the copy
                                // is what was simulated; removeItem then takes the same count from
                                // the source.
                                container.removeItem(i, simulated.getCount());
                                actuallyAdded = simulated.getCount();
                                break;
                            } else if (ItemStack.isSameItemSameComponents(invStack, simulated)
                                        && invStack.getCount() < invStack.getMaxStackSize()) {
                                int canAdd = Math.min(simulated.getCount(),
                                        invStack.getMaxStackSize() - invStack.getCount());
                                invStack.grow(canAdd);
                                stack.shrink(canAdd);
                                container.setChanged();
                                actuallyAdded = canAdd;
                                break;
                            }
                        }
                        if (actuallyAdded > 0) {
                            collected = true;
                            itemsLeftToTransfer -= actuallyAdded;
                        }
                    }
                }
            }

            // Energy is charged once per visit that moved any items, not per stack.
            if (collected) {
                if (tier != DroneTier.STONE) {
                    consumeEnergy(tier.getTransferCost());
                }
                spawnTransferParticles(targetInput);
                level.playSound(null, getX(), getY(), getZ(), SoundEvents.DISPENSER_DISPENSE,
                        SoundSource.BLOCKS, 0.4f, 1.5f);
            }
            return collected;
        }

        private boolean depositItems() {
            if (!(level() instanceof ServerLevel level)) return false;

            if (tier != DroneTier.STONE && getEnergy() < tier.getTransferCost()) return false;

            boolean deposited = false;

            // Item handlers on the insertion sides first.
            Direction[] sides = ItemAccess.insertSides(level, targetOutput);

            for (Direction side : sides) {
                IItemHandler handler =
                        level.getCapability(Capabilities.ItemHandler.BLOCK, targetOutput, side);
                if (handler != null) {
                    for (int i = 0; i < inventory.getContainerSize(); i++) {
                        ItemStack stack = inventory.getItem(i);
                        if (stack.isEmpty()) continue;

                        for (int slot = 0; slot < handler.getSlots(); slot++) {
                            ItemStack remainderSimulated = handler.insertItem(slot, stack, true);
                            // A real insert happens only when the simulation shows the handler
                            // accepts part of the stack. Each pass inserts a copy and stores the
                            // remainder, so the drone slot always holds what was left over.
                            if (remainderSimulated.getCount() < stack.getCount()) {
                                ItemStack remainder = handler.insertItem(slot, stack.copy(), false);
                                inventory.setItem(i, remainder);
                                deposited = true;
                                stack = inventory.getItem(i);
                                if (stack.isEmpty()) break;
                            }
                        }
                    }
                    // As with collection, only the first side that accepted items is used.
                    if (deposited) break;
                }
            }

            // Fallback: plain Container access.
            if (!deposited) {
                BlockEntity be = level.getBlockEntity(targetOutput);
                if (be instanceof Container container) {
                    for (int i = 0; i < inventory.getContainerSize(); i++) {
                        ItemStack stack = inventory.getItem(i);
                        if (stack.isEmpty()) continue;

                        for (int si : ItemAccess.insertableSlots(container, stack)) {
                            ItemStack dest = container.getItem(si);
                            if (dest.isEmpty()) {
                                container.setItem(si, stack.copy());
                                inventory.setItem(i, ItemStack.EMPTY);
                                deposited = true;
                                break;
                            } else if (ItemStack.isSameItemSameComponents(dest, stack)
                                    && dest.getCount() < dest.getMaxStackSize()) {
                                int canAdd = Math.min(stack.getCount(), dest.getMaxStackSize() - dest.getCount());
                                dest.grow(canAdd);
                                stack.shrink(canAdd);
                                container.setChanged();
                                if (stack.isEmpty()) {
                                    inventory.setItem(i, ItemStack.EMPTY);
                                }
                                deposited = true;
                                // The loop leaves once the drone slot is empty; otherwise it keeps
                                // topping up further matching destination slots.
                                if (inventory.getItem(i).isEmpty()) break;
                            }
                        }
                    }
                }
            }

            if (deposited) {
                if (tier != DroneTier.STONE) {
                    consumeEnergy(tier.getTransferCost());
                }
                spawnTransferParticles(targetOutput);
                level.playSound(null, getX(), getY(), getZ(), SoundEvents.ITEM_PICKUP,
                        SoundSource.BLOCKS, 0.4f, 1.2f);
            }
            return deposited;
        }

        /**
         * Spawns electric spark particles along the line from the drone to the
         * given block.
         */
        private void spawnTransferParticles(BlockPos targetPos) {
            if (!(level() instanceof ServerLevel serverLevel)) return;

            Vec3 start = position().add(0, -0.2, 0); // Slightly below drone center
            Vec3 end = Vec3.atCenterOf(targetPos);

            for (int i = 0; i <= 5; i++) {
                double pct = i / 5.0;
                double px = start.x + (end.x - start.x) * pct;
                double py = start.y + (end.y - start.y) * pct;
                double pz = start.z + (end.z - start.z) * pct;

                serverLevel.sendParticles(
                        ParticleTypes.ELECTRIC_SPARK,
                        px, py, pz, 1, 0.02, 0.02, 0.02, 0.01
                );
            }
        }
    }
}
