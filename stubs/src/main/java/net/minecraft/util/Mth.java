// Stand-in for Minecraft Mth: the maths helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    public static int floor(double v) {
        return (int) Math.floor(v);
    }

    public static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static int clamp(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    /**
     * Exact here, while Minecraft's Mth.sin reads a lookup table.
     */
    public static float sin(float radians) { return (float) Math.sin(radians); }

    private Mth() {
    }
}
