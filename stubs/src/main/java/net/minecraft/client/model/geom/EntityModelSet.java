// Stand-in for Minecraft EntityModelSet: handed to item renderers; models here are baked from their layer definitions.
package net.minecraft.client.model.geom;

/**
 * Empty here; Minecraft's bakes model layers.
 */
public class EntityModelSet {
}
