/*
 * Renders frames and counts vertices per render type to check what the mod draws. Each drone tier,
 * deployed or held as an item, uses its own texture. A held remote draws its marks as outlines
 * without depth testing. One drone's vertex count serves as the unit, so the checks hold whatever
 * the model's exact size.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnetor.dronemod.registry.ModItems;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Game;

class RenderingTest {

    /**
     * Builds the cutout, no-cull entity render type for a texture under textures/entity; vertices
     * are looked up by this exact type, so it must equal the type the renderer uses.
     */
    private static RenderType texture(String name) {
        return RenderType.entityCutoutNoCull(ResourceLocation.fromNamespaceAndPath("logisticsdrones", "textures/entity/" + name + ".png"));
    }

    @Test
    void dronesAndDroneItemsAreDrawnWithTheirTiersTexture() {
        Game game = Game.start();
        Play.deploy(game, ModItems.IRON_DRONE_ITEM.get(), new BlockPos(2, Game.FLOOR_Y, 2));
        Game.Frame frame = game.frame(null);
        int oneDrone = frame.buffers().vertices(texture("drone"));
        assertTrue(oneDrone > 0);
        // With only an iron drone present, the gold texture receives nothing, which shows the
        // texture is chosen per tier.
        assertEquals(0, frame.buffers().vertices(texture("drone_gold")));

        Play.deploy(game, ModItems.GOLD_DRONE_ITEM.get(), new BlockPos(4, Game.FLOOR_Y, 2));
        Play.hold(game, new ItemStack(ModItems.NETHERITE_DRONE_ITEM.get()));
        frame = game.frame(null);
        // With one iron drone, one gold drone and a held netherite drone item, each texture gets
        // exactly one drone's worth of vertices.
        assertEquals(oneDrone, frame.buffers().vertices(texture("drone")));
        assertEquals(oneDrone, frame.buffers().vertices(texture("drone_gold")));
        assertEquals(oneDrone, frame.buffers().vertices(texture("drone_netherite")), "the held item, by its custom renderer");
    }

    @Test
    void holdingTheRemoteOutlinesItsInputsOutputAndZone() {
        Game game = Game.start();
        Play.remote(game, List.of(new BlockPos(0, 1, 4), new BlockPos(2, 1, 4)), new BlockPos(6, 1, 4));
        game.shift(true);
        // Play.remote leaves the remote in OUTPUT mode; this air use switches it to MULTI_INPUT,
        // so the next two block uses mark the zone corners.
        game.use();
        game.useOn(new BlockPos(0, 1, 8), Direction.UP);
        game.useOn(new BlockPos(3, 2, 10), Direction.UP);
        game.shift(false);

        // The argument is the block being looked at; (2, 1, 4) is one of the marked inputs.
        Game.Frame frame = game.frame(new BlockPos(2, 1, 4));
        // Two inputs, the output, both zone corners and the zone itself: 12 edges of 2 vertices each.
        assertEquals(6 * 12 * 2, frame.buffers().vertices(type -> !type.depthTest()), "drawn through blocks");
        assertTrue(frame.highlightCancelled(), "a marked block's own outline gives way");
        // (5, 1, 5) is none of the marked positions, so its normal highlight is kept.
        assertFalse(game.frame(new BlockPos(5, 1, 5)).highlightCancelled());
    }
}
