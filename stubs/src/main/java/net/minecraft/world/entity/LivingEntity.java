// Stand-in for Minecraft LivingEntity: health from the type's attributes, damage, death, and the tick's AI then travel.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID =
            SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeSupplier attributes;
    public float yBodyRot;
    /** How far the entity moved horizontally in its last step, which drives its walk animation. */
    public float walkAnimationSpeed;
    protected boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type);
        setHealth(getMaxHealth());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH, 20.0);
    }

    public double getAttributeValue(Attribute attribute) { return attributes.getValue(attribute); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, getMaxHealth()))); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || isDeadOrDying()) return false;
        // Every hit lands in full here, with no armor, no invulnerability ticks after a hit and no
        // knockback, unlike Minecraft.
        setHealth(getHealth() - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    public void die(DamageSource source) { dead = true; }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
        return damage > 0 && hurt(source, damage);
    }

    @Override
    public void tick() {
        super.tick();
        if (!dead && isInWall()) hurt(new DamageSource(DamageTypes.IN_WALL, null), 1.0F);
        if (!dead) aiStep();
        // This stub removes the entity in the same tick it dies, while Minecraft plays a death
        // animation and removes it after 20 ticks.
        if (dead) discard();
    }

    protected void aiStep() {
        serverAiStep();
        travel(Vec3.ZERO);
    }

    /** The mob's brain; a bare living entity has none. */
    protected void serverAiStep() {
    }

    /** With gravity the entity falls until it rests on a block; without, it keeps its motion. */
    public void travel(Vec3 travelVector) {
        // The travel vector is ignored here, while Minecraft moves the entity by it with friction
        // and collisions.
        if (isNoGravity()) setPos(getX() + getDeltaMovement().x, getY() + getDeltaMovement().y, getZ() + getDeltaMovement().z);
        else fall();
    }

    public void calculateEntityAnimation(boolean flying) {
        walkAnimationSpeed = (float) Math.sqrt(getDeltaMovement().horizontalDistanceSqr());
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // This stub writes Health as a double, while Minecraft stores it as a float tag.
        tag.putDouble("Health", getHealth());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth((float) tag.getDouble("Health"));
    }
}
