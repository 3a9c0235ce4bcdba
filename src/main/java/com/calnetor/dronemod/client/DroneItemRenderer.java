/*
 * Draws drone items with the 3D drone entity model instead of a flat sprite. The model spins with
 * game time and is textured by the item's tier. On each call the method pushes a pose, applies
 * translate, flip, tilt and spin, animates the model, picks a texture, draws and pops.
 */
package com.calnetor.dronemod.client;

import com.calnetor.dronemod.entity.DroneModel;
import com.calnetor.dronemod.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class DroneItemRenderer extends BlockEntityWithoutLevelRenderer {

    private static final ResourceLocation STONE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("logisticsdrones", "textures/entity/drone_stone.png");
    private static final ResourceLocation IRON_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("logisticsdrones", "textures/entity/drone.png");
    private static final ResourceLocation GOLD_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("logisticsdrones", "textures/entity/drone_gold.png");
    private static final ResourceLocation DIAMOND_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("logisticsdrones", "textures/entity/drone_diamond.png");
    private static final ResourceLocation NETHERITE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("logisticsdrones", "textures/entity/drone_netherite.png");

    /**
     * Null until the first renderByItem call, which bakes the model once; every later call reuses
     * it.
     */
    private DroneModel model;

    public DroneItemRenderer() {
        // Reads the client's block-entity dispatcher and entity models, so the Minecraft client
        // must already be initialized when this is constructed.
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                             MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (this.model == null) {
            this.model = new DroneModel(DroneModel.createBodyLayer().bakeRoot());
        }

        poseStack.pushPose();
        poseStack.translate(0.5, 1.25, 0.5); // Adjusting height and center
        
        // Flip the model upright and shrink it slightly to fit the inventory slot
        float scale = 0.85F;
        // Negating X and Y together is a 180-degree turn about Z rather than a mirror, so face
        // winding stays correct.
        poseStack.scale(-scale, -scale, scale);

        poseStack.mulPose(Axis.XP.rotationDegrees(25.0F)); // Tilt slightly for depth perception
        
        // The value is game ticks plus the partial tick, so the spin stays smooth between ticks.
        // It is 0 when no level is loaded, which leaves the model still. At 2.5 degrees per tick,
        // tick 144 gives 360 degrees, so one full turn every 144 ticks.
        float time = Minecraft.getInstance().level != null ? Minecraft.getInstance().level.getGameTime() + Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true) : 0;
        
        // Constant rotation animation
        poseStack.mulPose(Axis.YP.rotationDegrees(time * 2.5F));

        // Call setupAnim with zeroed limb parameters to keep standard layout intact
        this.model.setupAnim(null, 0.0F, 0.0F, time, 0.0F, 0.0F);

        ResourceLocation texture = IRON_TEXTURE; // default texture
        // These are identity comparisons against the registered items. The iron item, and any item
        // not listed, keeps the iron texture.
        if (stack.getItem() == ModItems.STONE_DRONE_ITEM.get()) {
            texture = STONE_TEXTURE;
        } else if (stack.getItem() == ModItems.GOLD_DRONE_ITEM.get()) {
            texture = GOLD_TEXTURE;
        } else if (stack.getItem() == ModItems.DIAMOND_DRONE_ITEM.get()) {
            texture = DIAMOND_TEXTURE;
        } else if (stack.getItem() == ModItems.NETHERITE_DRONE_ITEM.get()) {
            texture = NETHERITE_TEXTURE;
        }

        VertexConsumer vertexconsumer = buffer.getBuffer(this.model.renderType(texture));
        // The -1 colour is all bits set, meaning opaque white, so the texture is drawn untinted.
        this.model.renderToBuffer(poseStack, vertexconsumer, packedLight, packedOverlay, -1);

        // Must match the push above, or these transforms would leak into whatever renders next.
        poseStack.popPose();
    }
}
