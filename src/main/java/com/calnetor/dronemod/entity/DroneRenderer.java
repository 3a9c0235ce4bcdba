/*
 * Renders every drone tier with one shared DroneModel and swaps only the texture, choosing it from
 * the entity's tier each time a texture is requested.
 */
package com.calnetor.dronemod.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class DroneRenderer extends MobRenderer<DroneEntity, DroneModel> {
    /**
     * All five textures live under the logisticsdrones namespace; the iron tier uses the
     * unsuffixed drone.png.
     */
    private static final ResourceLocation STONE_TEXTURE = ResourceLocation.fromNamespaceAndPath("logisticsdrones", "textures/entity/drone_stone.png");
    private static final ResourceLocation IRON_TEXTURE = ResourceLocation.fromNamespaceAndPath("logisticsdrones", "textures/entity/drone.png");
    private static final ResourceLocation GOLD_TEXTURE = ResourceLocation.fromNamespaceAndPath("logisticsdrones", "textures/entity/drone_gold.png");
    private static final ResourceLocation DIAMOND_TEXTURE = ResourceLocation.fromNamespaceAndPath("logisticsdrones", "textures/entity/drone_diamond.png");
    private static final ResourceLocation NETHERITE_TEXTURE = ResourceLocation.fromNamespaceAndPath("logisticsdrones", "textures/entity/drone_netherite.png");

    public DroneRenderer(EntityRendererProvider.Context context) {
        // The model is baked from createBodyLayer when the renderer is built; 0.5 is the shadow
        // radius.
        super(context, new DroneModel(DroneModel.createBodyLayer().bakeRoot()), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(DroneEntity entity) {
        DroneTier tier = entity.getTier();
        // A null tier draws with the iron texture. The switch has no default, so a new DroneTier
        // constant fails to compile until it is given a case.
        if (tier == null) return IRON_TEXTURE; // Safe fallback
        return switch (tier) {
            case STONE -> STONE_TEXTURE;
            case IRON -> IRON_TEXTURE;
            case GOLD -> GOLD_TEXTURE;
            case DIAMOND -> DIAMOND_TEXTURE;
            case NETHERITE -> NETHERITE_TEXTURE;
        };
    }
}
