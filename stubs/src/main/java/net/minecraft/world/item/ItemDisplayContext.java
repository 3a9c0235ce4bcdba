// Stand-in for Minecraft ItemDisplayContext: where an item is being drawn.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    /**
     * Minecraft has more.
     */
    GUI, FIRST_PERSON_RIGHT_HAND
}
