/*
 * While the local player holds a remote control in either hand, draws pulsing coloured wireframes
 * around the positions stored in its RemoteData: green inputs, a red output, cyan zone corners, a
 * white pending corner and a box around the zone. onHighlightBlock hides the vanilla outline on
 * those positions so the two do not overlap. onRenderLevel queues every line into one buffer of
 * the ThroughBlocks render type and flushes it with depth testing off, so the lines show through
 * walls. drawBlockBox and drawAABBWire each move the pose to their target, then share
 * renderShapeWire to emit the edges.
 */
package com.calnetor.dronemod.client.event;

import com.calnetor.dronemod.item.RemoteData;
import com.calnetor.dronemod.registry.ModDataComponents;
import com.calnetor.dronemod.registry.ModItems;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "logisticsdrones", value = Dist.CLIENT)
public class WorldHighlightRender {

    /**
     * The level render event fires for every stage; lines are drawn only at this one, so once per
     * frame.
     */
    private static final RenderLevelStageEvent.Stage STAGE = RenderLevelStageEvent.Stage.AFTER_WEATHER;
    // Pulsation period in seconds (sine cycle)
    private static final float PULSE_PERIOD = 1.6F;
    // Alpha values for the pulsation
    private static final float ALPHA_BASE = 0.70F;
    /**
     * 0.70 ± 0.25 swings alpha between 0.45 and 0.95, inside the 0.1–1.0 clamp applied below.
     */
    private static final float ALPHA_AMP = 0.25F;

    @SubscribeEvent
    public static void onHighlightBlock(RenderHighlightEvent.Block event) {
        // Only block targets can match a stored position; entity or miss targets keep the normal
        // highlight.
        if (!(event.getTarget() instanceof BlockHitResult hit)) return;
        BlockPos pos = hit.getBlockPos();
        if (pos == null) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        // Check if we are holding a Remote Control
        ItemStack remote = player.getMainHandItem();
        // The main hand is checked first, so when both hands hold a remote, the main-hand remote's
        // data is used.
        if (!remote.is(ModItems.REMOTE_CONTROL.get())) {
            remote = player.getOffhandItem();
            if (!remote.is(ModItems.REMOTE_CONTROL.get())) return;
        }

        // A remote without the data component behaves as RemoteData.DEFAULT instead of failing.
        RemoteData data = remote.getOrDefault(ModDataComponents.REMOTE_DATA.get(), RemoteData.DEFAULT);

        // If the block looked at is an input, output, or one of the zone corners, cancel default outline
        // so that our colored pulsation doesn't overlap
        if (data.hasInput(pos) || pos.equals(data.outputPos())
                || data.zoneA().map(pos::equals).orElse(false)
                || data.zoneB().map(pos::equals).orElse(false)
                || data.zonePending().map(pos::equals).orElse(false)) {
            // Cancelling only removes the default outline; the coloured box for this position
            // comes from onRenderLevel.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != STAGE) return;

        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        LocalPlayer player = mc.player;
        if (level == null || player == null) return;

        ItemStack remote = player.getMainHandItem();
        if (!remote.is(ModItems.REMOTE_CONTROL.get())) {
            remote = player.getOffhandItem();
            if (!remote.is(ModItems.REMOTE_CONTROL.get())) return;
        }

        RemoteData data = remote.getOrDefault(ModDataComponents.REMOTE_DATA.get(), RemoteData.DEFAULT);
        boolean hasInput = data.inputSet();
        boolean hasOutput = data.outputSet();
        boolean hasZone = data.zoneA().isPresent() || data.zoneB().isPresent() || data.zonePending().isPresent();
        // Returning here skips both the buffer work and the render state changes when nothing is
        // marked.
        if (!hasInput && !hasOutput && !hasZone) return;

        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();

        // Pulsation alpha center computation
        float time = (level.getGameTime() + mc.getTimer().getGameTimeDeltaPartialTick(true)) * 0.05F;
        float pulse = Mth.sin(time / PULSE_PERIOD * (float) Math.PI * 2);
        float alpha = Mth.clamp(ALPHA_BASE + pulse * ALPHA_AMP, 0.1F, 1.0F);

        MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
        // Every wireframe below goes into this one buffer, which nothing draws until the endBatch
        // call for the same type.
        VertexConsumer lineBuffer = bufferSource.getBuffer(ThroughBlocks.LINES);

        poseStack.pushPose();
        // Offsetting by the negative camera position lets each draw translate by plain world
        // coordinates, keeping the vertices camera-relative.
        poseStack.translate(-camera.x, -camera.y, -camera.z);

        // 1. Render Input Containers (Green)
        for (BlockPos input : data.inputs()) {
            drawBlockBox(level, poseStack, lineBuffer, input, 0.25F, 1.0F, 0.25F, alpha);
        }

        // 2. Render Output Container (Red)
        if (hasOutput) {
            // Guarded by the outputSet flag rather than by the stored position itself.
            drawBlockBox(level, poseStack, lineBuffer, data.outputPos(), 1.0F, 0.25F, 0.25F, alpha);
        }

        // 3. Render Multi-Input area corners (Light Blue / Cyan)
        data.zoneA().ifPresent(a -> drawBlockBox(level, poseStack, lineBuffer, a, 0.25F, 0.85F, 1.0F, alpha));
        data.zoneB().ifPresent(b -> drawBlockBox(level, poseStack, lineBuffer, b, 0.25F, 0.85F, 1.0F, alpha));

        // 4. Render pending zone corner (Bright white)
        data.zonePending().ifPresent(p -> drawBlockBox(level, poseStack, lineBuffer, p, 1.0F, 1.0F, 1.0F, alpha));

        // 5. Render Zone 3D Box (Light Blue AABB wire)
        data.zoneBox().ifPresent(box -> drawAABBWire(poseStack, lineBuffer, box, 0.25F, 0.85F, 1.0F, alpha * 0.7F));

        // Vertices were already transformed by the pose when they were added, so popping before
        // the flush does not move them.
        poseStack.popPose();

        // Setup blend/line render mode
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth test and depth writes are off while the lines are flushed so the outlines show
        // through blocks; the lines' own render type keeps them off, since a render type sets its
        // depth state when its batch is flushed. Both are restored after so later rendering is
        // unchanged.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        // Flushes only the through-blocks line batch; other pending types in the shared buffer
        // source are left alone.
        bufferSource.endBatch(ThroughBlocks.LINES);
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * Builds the shape at the origin with the box's size, then translates to the box's minimum
     * corner. For example, a box from (10,64,-5) to (14,66,-1) becomes a 4×2×4 shape moved to
     * (10,64,-5).
     */
    private static void drawAABBWire(PoseStack poseStack, VertexConsumer buffer, AABB box,
                                      float r, float g, float b, float a) {
        poseStack.pushPose();
        // The box is in world coordinates; the pose is already offset by the camera, so move to the box corner
        poseStack.translate(box.minX, box.minY, box.minZ);

        // Create a shape from AABB size
        VoxelShape shape = Shapes.create(new AABB(0, 0, 0,
                box.getXsize(), box.getYsize(), box.getZsize()));
        renderShapeWire(poseStack, buffer, shape, r, g, b, a);
        poseStack.popPose();
    }

    /**
     * Fallback used when a marked position has an empty shape, such as air, so the spot is still
     * drawn as a full block.
     */
    private static final VoxelShape FULL_CUBE = Shapes.box(0, 0, 0, 1, 1, 1);

    private static void drawBlockBox(Level level, PoseStack poseStack, VertexConsumer buffer,
                                      BlockPos pos, float r, float g, float b, float a) {
        // The block's own outline shape is used, so a block smaller than a full cube gets an
        // outline that fits it.
        VoxelShape shape = level.getBlockState(pos).getShape(level, pos);
        if (shape.isEmpty()) {
            shape = FULL_CUBE;
        }
        poseStack.pushPose();
        poseStack.translate(pos.getX(), pos.getY(), pos.getZ());
        renderShapeWire(poseStack, buffer, shape, r, g, b, a);
        poseStack.popPose();
    }

    private static void renderShapeWire(PoseStack poseStack, VertexConsumer buffer, VoxelShape shape,
                                         float r, float g, float b, float a) {
        // forAllEdges calls this once per edge with its two endpoints; each edge becomes one
        // two-vertex segment in LINES mode.
        shape.forAllEdges((x1, y1, z1, x2, y2, z2) -> {
            float nx = (float) (x2 - x1);
            float ny = (float) (y2 - y1);
            float nz = (float) (z2 - z1);
            float nLen = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            // The normal is the edge's unit direction, which the lines shader uses to orient the
            // line. For example, the edge (0,0,0)–(0,0,1) gets (0,0,1). A zero-length edge would
            // divide by zero, so it falls back to straight up.
            if (nLen > 1.0e-6F) {
                nx /= nLen;
                ny /= nLen;
                nz /= nLen;
            } else {
                nx = 0F;
                ny = 1F;
                nz = 0F;
            }
            PoseStack.Pose last = poseStack.last();
            buffer.addVertex(last, (float) x1, (float) y1, (float) z1)
                    .setColor(r, g, b, a)
                    .setNormal(last, nx, ny, nz);
            buffer.addVertex(last, (float) x2, (float) y2, (float) z2)
                    .setColor(r, g, b, a)
                    .setNormal(last, nx, ny, nz);
        });
    }

    /**
     * The lines render type without the depth test and depth writes, which RenderType.lines()
     * turns back on when its batch is flushed.
     */
    private static final class ThroughBlocks extends RenderType {
        /**
         * The vertex format must match what renderShapeWire writes: a position, a colour and a
         * normal per vertex. COLOR_WRITE leaves the depth buffer untouched, and NO_CULL keeps
         * lines visible from any side.
         */
        static final RenderType LINES = create("logisticsdrones_lines_through_blocks",
                DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, 1536, false, false,
                CompositeState.builder()
                        .setShaderState(RENDERTYPE_LINES_SHADER)
                        .setLineState(new LineStateShard(OptionalDouble.empty()))
                        .setLayeringState(VIEW_OFFSET_Z_LAYERING)
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                        .setOutputState(ITEM_ENTITY_TARGET)
                        .setWriteMaskState(COLOR_WRITE)
                        .setCullState(NO_CULL)
                        .setDepthTestState(NO_DEPTH_TEST)
                        .createCompositeState(false));

        /**
         * Private and not called here; the subclass exists to reach RenderType's protected state
         * shards used in LINES.
         */
        private ThroughBlocks(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                              boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
        }
    }
}
