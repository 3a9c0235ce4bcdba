// Stand-in for NeoForge IClientItemExtensions: an item's client-side extras, such as a custom renderer.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

/**
 * NeoForge's default returns the game's shared block-entity item renderer, not null.
 */
public interface IClientItemExtensions {
    /** Null: the item is drawn from its model alone. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }
}
