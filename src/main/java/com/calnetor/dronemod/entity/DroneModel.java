/*
 * Builds and animates the drone mesh shared by every tier. createBodyLayer defines each part as a
 * direct child of one root on a 64x64 texture, and the constructor fetches them back by the same
 * names. Each frame, setupAnim reads whether the entity is powered. It then either spins the
 * propellers and bobs the mesh, or stops them and lowers it, moving vertical pivots through
 * setYOffset. renderToBuffer then draws the root in that pose.
 */
package com.calnetor.dronemod.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public class DroneModel extends EntityModel<DroneEntity> {
    private final ModelPart root;

    private final ModelPart cargo;

    // Body
    private final ModelPart body;
    private final ModelPart camera;

    // Arms
    private final ModelPart arm1;
    private final ModelPart arm2;
    private final ModelPart arm3;
    private final ModelPart arm4;

    // Propellers
    private final ModelPart prop1;
    private final ModelPart prop2;
    private final ModelPart prop3;
    private final ModelPart prop4;

    // Iron Individual Parts
    private final ModelPart ironSkidLeft;
    private final ModelPart ironSkidRight;
    private final ModelPart ironFrameFront;
    private final ModelPart ironFrameTop;

    /**
     * Each name must match one given to addOrReplaceChild in createBodyLayer, since getChild
     * throws for a part the baked root lacks.
     */
    public DroneModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        this.arm1 = root.getChild("arm1");
        this.arm2 = root.getChild("arm2");
        this.arm3 = root.getChild("arm3");
        this.arm4 = root.getChild("arm4");

        this.prop1 = root.getChild("prop1");
        this.prop2 = root.getChild("prop2");
        this.prop3 = root.getChild("prop3");
        this.prop4 = root.getChild("prop4");

        this.cargo = root.getChild("cargo");

        // Camera Part
        this.camera = root.getChild("camera");

        this.ironSkidLeft = root.getChild("iron_skid_left");
        this.ironSkidRight = root.getChild("iron_skid_right");
        this.ironFrameFront = root.getChild("iron_frame_front");
        this.ironFrameTop = root.getChild("iron_frame_top");
    }

    /**
     * Model y grows downward. The body pivots at 18 with a box from -2 to 2, so it spans 16 to 20.
     * The cargo starts at 20, just beneath it, and the top frame at 15.5 spans 15 to 16 on the
     * body's top.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition root = meshdefinition.getRoot();

        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -2.0F, -4.0F, 6.0F, 4.0F, 8.0F), PartPose.offset(0.0F, 18.0F, 0.0F));

        // Arms pivot on the body's corners at x ±3, z ±3; arms 1 and 3 reach 6 units toward +x,
        // and arms 2 and 4 reach toward -x.
        root.addOrReplaceChild("arm1", CubeListBuilder.create().texOffs(0, 14).addBox(0.0F, -0.5F, -0.5F, 6.0F, 1.0F, 1.0F), PartPose.offset(3.0F, 18.0F, 3.0F));
        root.addOrReplaceChild("arm2", CubeListBuilder.create().texOffs(0, 15).addBox(-6.0F, -0.5F, -0.5F, 6.0F, 1.0F, 1.0F), PartPose.offset(-3.0F, 18.0F, 3.0F));
        root.addOrReplaceChild("arm3", CubeListBuilder.create().texOffs(0, 16).addBox(0.0F, -0.5F, -0.5F, 6.0F, 1.0F, 1.0F), PartPose.offset(3.0F, 18.0F, -3.0F));
        root.addOrReplaceChild("arm4", CubeListBuilder.create().texOffs(0, 17).addBox(-6.0F, -0.5F, -0.5F, 6.0F, 1.0F, 1.0F), PartPose.offset(-3.0F, 18.0F, -3.0F));

        // Each propeller is centred at x ±6 over its arm and is 5 wide along x, so setting yRot
        // spins it about its own pivot.
        root.addOrReplaceChild("prop1", CubeListBuilder.create().texOffs(20, 20).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 0.5F, 1.0F), PartPose.offset(6.0F, 16.5F, 3.0F));
        root.addOrReplaceChild("prop2", CubeListBuilder.create().texOffs(20, 22).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 0.5F, 1.0F), PartPose.offset(-6.0F, 16.5F, 3.0F));
        root.addOrReplaceChild("prop3", CubeListBuilder.create().texOffs(20, 24).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 0.5F, 1.0F), PartPose.offset(6.0F, 16.5F, -3.0F));
        root.addOrReplaceChild("prop4", CubeListBuilder.create().texOffs(20, 26).addBox(-2.5F, -0.5F, -0.5F, 5.0F, 0.5F, 1.0F), PartPose.offset(-6.0F, 16.5F, -3.0F));

        root.addOrReplaceChild("cargo", CubeListBuilder.create()
                .texOffs(28, 0).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 3.0F, 5.0F), PartPose.offset(0.0F, 20.0F, 0.0F));

        // --- CAMERA BOX ---
        root.addOrReplaceChild("camera", CubeListBuilder.create()
                .texOffs(48, 0).addBox(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 1.0F)
                .texOffs(48, 4).addBox(-0.5F, -0.5F, -1.5F, 1.0F, 1.0F, 0.5F),
                PartPose.offset(0.0F, 18.0F, -5.0F));

        // Iron Parts

        // --- SKIDS ---
        root.addOrReplaceChild("iron_skid_left", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-0.5F, 0.0F, -5.0F, 1.0F, 3.0F, 10.0F), PartPose.offset(-3.5F, 20.0F, 0.0F));
        root.addOrReplaceChild("iron_skid_right", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-0.5F, 0.0F, -5.0F, 1.0F, 3.0F, 10.0F), PartPose.offset(3.5F, 20.0F, 0.0F));

        // --- FRONT FRAME ---
        root.addOrReplaceChild("iron_frame_front", CubeListBuilder.create()
                .texOffs(24, 32).addBox(-3.5F, -1.0F, -0.5F, 7.0F, 2.0F, 1.0F), PartPose.offset(0.0F, 18.0F, -4.5F));

        // --- TOP FRAME ---
        root.addOrReplaceChild("iron_frame_top", CubeListBuilder.create()
                .texOffs(0, 46).addBox(-2.5F, -0.5F, -3.5F, 5.0F, 1.0F, 7.0F), PartPose.offset(0.0F, 15.5F, 0.0F));

        // The iron parts use texture rows 32 to 53, so the sheet must stay 64 pixels tall.
        return LayerDefinition.create(meshdefinition, 64, 64);
    }

    @Override
    public void setupAnim(DroneEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // A null or powered entity flies; an unpowered drone sits still on the ground
        if (entity == null || entity.isPowered()) {
            // Spin propellers
            float speed = ageInTicks * 40.0F;
            // The angle is ageInTicks × 40 radians, so it is 400 at tick 10. The +x propellers (1,
            // 3) take it positive and the -x ones (2, 4) negative, so the two sides
            // counter-rotate.
            this.prop1.yRot = speed;
            this.prop2.yRot = -speed;
            this.prop3.yRot = speed;
            this.prop4.yRot = -speed;

            // Gentle flying hover bobbing
            float bob = (float) Math.sin(ageInTicks * 0.2F) * 0.4F;
            // bob ranges over ±0.4 with a period near 31.4 ticks; at ageInTicks 7.85 it is about
            // 0.4, which puts the body at 18.4. Each argument is its part's baked offset plus the
            // same bob, so the parts move as one.
            setYOffset(18.0F + bob, 16.5F + bob, 20.0F + bob, 15.5F + bob);
        } else {
            // Propellers stop spinning
            this.prop1.yRot = 0.0F;
            // The resting offsets below are each flying baseline plus 3 (18→21, 16.5→19.5, 20→23,
            // 15.5→18.5), which drops the model 3 units and keeps its spacing.
            this.prop2.yRot = 0.0F;
            this.prop3.yRot = 0.0F;
            this.prop4.yRot = 0.0F;

            // Drone rests exactly on the ground
            setYOffset(21.0F, 19.5F, 23.0F, 18.5F);
        }
    }

    /**
     * Helper method to shift all model parts up or down.
     */
    private void setYOffset(float bodyY, float propY, float skidY, float frameTopY) {
        // Flying components
        this.body.y = bodyY;
        // Camera, arms and front frame follow bodyY. Only y pivots change here; x, z and rotations
        // are left as they are.
        this.camera.y = bodyY;
        this.arm1.y = bodyY;
        this.arm2.y = bodyY;
        this.arm3.y = bodyY;
        this.arm4.y = bodyY;
        this.ironFrameFront.y = bodyY;

        // Propellers
        this.prop1.y = propY;
        this.prop2.y = propY;
        this.prop3.y = propY;
        this.prop4.y = propY;

        // Cargo sits slightly lower than the body pivot unconditionally
        this.cargo.y = bodyY + 2.0F;

        // Ground components
        this.ironSkidLeft.y = skidY;
        this.ironSkidRight.y = skidY;
        this.ironFrameTop.y = frameTopY;
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        // Drawing the root draws every child part, iron skids and frames included, in the pose
        // setupAnim last set; color passes through unchanged.
        root.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
