/*
 * Drone entity fixed to the DIAMOND tier, which it passes to the shared DroneEntity constructor
 * with the supplied type and level.
 */
package com.calnetor.dronemod.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Diamond-tier logistics drone.
 */
public class DiamondDroneEntity extends DroneEntity {
    public DiamondDroneEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level, DroneTier.DIAMOND);
    }
}
