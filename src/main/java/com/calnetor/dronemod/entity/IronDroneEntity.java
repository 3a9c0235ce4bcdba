/*
 * Drone entity fixed to the IRON tier, which it passes to the shared DroneEntity constructor with
 * the supplied type and level.
 */
package com.calnetor.dronemod.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Iron-tier logistics drone.
 */
public class IronDroneEntity extends DroneEntity {
    public IronDroneEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level, DroneTier.IRON);
    }
}
