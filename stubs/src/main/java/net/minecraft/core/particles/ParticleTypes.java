// Stand-in for Minecraft ParticleTypes: the particles the mod sends (accepted and dropped).
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions ELECTRIC_SPARK = new ParticleOptions("electric_spark");

    private ParticleTypes() {
    }
}
