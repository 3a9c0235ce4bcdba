// Stand-in for Minecraft ParticleOptions: a particle kind.
package net.minecraft.core.particles;

public record ParticleOptions(String name) {
}
