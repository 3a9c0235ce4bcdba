/*
 * Reads item tooltips as lists of lines. A configured remote shows its mode, each input, its
 * output and, once marked, a zone corner. The stone and gold drone items each give a single hint
 * line, and the two hints differ.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnetor.dronemod.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Game;

class TooltipTest {

    @Test
    void theRemoteListsWhatIsSetAndDroneItemsGiveTheirHint() {
        Game game = Game.start();
        // Play.remote leaves the remote in OUTPUT mode, which is what the second line reports.
        ItemStack remote = Play.remote(game, List.of(new BlockPos(0, 1, 4), new BlockPos(2, 1, 4)), new BlockPos(6, 1, 4));
        assertEquals(List.of("Remote Control", "Mode: Output", "Input: 0, 1, 4", "Input: 2, 1, 4", "Output: 6, 1, 4"),
                game.tooltip(remote));
        // An air use moves to MULTI_INPUT, and one block use marks corner A, which appears as the
        // sixth line at index 5.
        game.shift(true);
        game.use();
        game.useOn(new BlockPos(0, 1, 8), Direction.UP);
        assertEquals("Zone corner A: 0, 1, 8 (mark corner B)", game.tooltip(remote).get(5));

        assertEquals(List.of("Stone Drone", "Needs no energy. Flies home to its charge station whenever its route is incomplete."),
                game.tooltip(new ItemStack(ModItems.STONE_DRONE_ITEM.get())));
        assertEquals(List.of("Gold Drone", "Use on a block to deploy; on top of a charge station to bind it there."),
                game.tooltip(new ItemStack(ModItems.GOLD_DRONE_ITEM.get())));
    }
}
