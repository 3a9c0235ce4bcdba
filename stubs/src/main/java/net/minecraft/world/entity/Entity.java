// Stand-in for Minecraft Entity: a positioned, moving, saveable thing in a level.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final double GRAVITY = 0.08;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean removed;
    private Component customName;
    public float fallDistance;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public SynchedEntityData getEntityData() { return entityData; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public BlockPos blockPosition() { return BlockPos.containing(position); }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + type.getHeight(), getZ() + half);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }
    public double distanceToSqr(Vec3 point) { return position.distanceToSqr(point); }

    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }

    /** Marks the entity removed; the level drops it at the end of the tick. */
    public void discard() { removed = true; }

    public boolean hasCustomName() { return customName != null; }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { this.customName = name; }

    public Component getDisplayName() { return hasCustomName() ? customName : type.getDescription(); }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** A plain entity takes no damage. */
    public boolean hurt(DamageSource source, float amount) { return false; }

    public boolean isInvulnerableTo(DamageSource source) { return removed; }

    /** True when the block at eye height is not empty. */
    public boolean isInWall() {
        // Any non-empty block counts here, while Minecraft counts only suffocating blocks that
        // meet a small box at eye level.
        return !level.isEmptyBlock(BlockPos.containing(getX(), getY() + type.getHeight() * 0.85, getZ()));
    }

    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }

    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (fallDistance > 0) causeFallDamage(fallDistance, 1.0F, new DamageSource(DamageTypes.FALL, null));
            fallDistance = 0;
        } else if (y < 0) {
            fallDistance -= (float) y;
        }
    }

    /** Falls until resting on top of a non-empty block. */
    protected void fall() {
        // In this stub the entity moves only vertically and loses its sideways motion, while
        // Minecraft's movement collides on all three axes.
        double dy = deltaMovement.y - GRAVITY;
        double newY = getY() + dy;
        BlockPos below = BlockPos.containing(getX(), newY, getZ());
        boolean landed = !level.isEmptyBlock(below);
        if (landed) newY = below.getY() + 1;
        checkFallDamage(newY - getY(), landed, level.getBlockState(below), below);
        setPos(getX(), newY, getZ());
        setDeltaMovement(new Vec3(0, landed ? 0 : dy * 0.98, 0));
        setOnGround(landed);
    }

    /**
     * This stub only counts ticks, while Minecraft's base tick also handles fire, air, portals and
     * fluids.
     */
    public void tick() { tickCount++; }

    /** Sounds are accepted and dropped. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    /**
     * This spawns on the client too and sets no pickup delay, while Minecraft returns null on the
     * client and gives the item its default delay.
     */
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // The custom name and fall distance are not saved here, unlike Minecraft, which writes
        // CustomName, FallDistance and more.
        tag.put("Pos", doubles(position.x, position.y, position.z));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        // Rotation is written and read as doubles here, while Minecraft stores it as a list of
        // floats.
        tag.put("Rotation", doubles(yRot, xRot));
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("NoGravity", noGravity);
        tag.putUUID("UUID", uuid);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", ListTag.TAG_DOUBLE);
        if (pos.size() == 3) setPos(d(pos, 0), d(pos, 1), d(pos, 2));
        ListTag motion = tag.getList("Motion", ListTag.TAG_DOUBLE);
        if (motion.size() == 3) deltaMovement = new Vec3(d(motion, 0), d(motion, 1), d(motion, 2));
        ListTag rotation = tag.getList("Rotation", ListTag.TAG_DOUBLE);
        if (rotation.size() == 2) {
            yRot = (float) d(rotation, 0);
            xRot = (float) d(rotation, 1);
        }
        onGround = tag.getBoolean("OnGround");
        noGravity = tag.getBoolean("NoGravity");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        readAdditionalSaveData(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    private static double d(ListTag list, int i) { return ((DoubleTag) list.get(i)).getAsDouble(); }
}
