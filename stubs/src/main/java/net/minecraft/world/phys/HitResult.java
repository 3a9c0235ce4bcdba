// Stand-in for Minecraft HitResult: what the player's cursor points at.
package net.minecraft.world.phys;

/**
 * Holds no location or type here, unlike Minecraft's.
 */
public abstract class HitResult {
}
