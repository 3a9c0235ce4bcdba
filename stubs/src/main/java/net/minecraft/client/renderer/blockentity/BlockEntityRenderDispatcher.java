// Stand-in for Minecraft BlockEntityRenderDispatcher: handed to item renderers; no block entity here has a renderer.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
