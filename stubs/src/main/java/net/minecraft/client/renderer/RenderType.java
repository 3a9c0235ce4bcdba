// Stand-in for Minecraft RenderType: a named batch of vertices, with its texture for entity types.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    private static final RenderType LINES = new RenderType("lines", null);

    public static RenderType lines() { return LINES; }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }
}
