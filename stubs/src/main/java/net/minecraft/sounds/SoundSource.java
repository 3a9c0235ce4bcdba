// Stand-in for Minecraft SoundSource: the volume category of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Minecraft has more categories.
     */
    BLOCKS, NEUTRAL
}
