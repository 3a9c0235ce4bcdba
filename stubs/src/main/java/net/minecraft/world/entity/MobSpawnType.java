// Stand-in for Minecraft MobSpawnType: why an entity was spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
    SPAWN_EGG
}
