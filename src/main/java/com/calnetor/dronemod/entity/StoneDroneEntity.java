/*
 * Drone entity fixed to the STONE tier, which it passes to the shared DroneEntity constructor with
 * the supplied type and level.
 */
package com.calnetor.dronemod.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Stone-tier logistics drone.
 */
public class StoneDroneEntity extends DroneEntity {
    public StoneDroneEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level, DroneTier.STONE);
    }
}
