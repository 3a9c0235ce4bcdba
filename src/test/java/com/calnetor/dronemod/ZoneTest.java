/*
 * Checks zone mode, where the two corners marked with the remote form a box the drone works from.
 * The drone stages at a hub cell near the box's centre and empties only the chests in the zone
 * that hold items. With a magnet upgrade and a filter, it also collects matching dropped items
 * inside the zone. zoneRemote sets OUT as output before switching to MULTI_INPUT and marking the
 * corners, and each test builds on that layout.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Game;

class ZoneTest {
    private static final BlockPos CORNER_A = new BlockPos(0, 1, 6);
    /**
     * The box from (0, 1, 6) to (6, 3, 10) spans 7 × 3 × 5 = 105 blocks, the size the messages and
     * tooltip report.
     */
    private static final BlockPos CORNER_B = new BlockPos(6, 3, 10);
    private static final BlockPos OUT = new BlockPos(10, 1, 2);
    /** The empty cell nearest the zone's centre. */
    private static final BlockPos HUB = new BlockPos(3, 2, 8);

    /** A remote with OUT as output and the zone marked in MULTI_INPUT mode. */
    private static ItemStack zoneRemote(Game game) {
        ItemStack remote = Play.hold(game, new ItemStack(ModItems.REMOTE_CONTROL.get()));
        game.shift(true);
        // Starting from INPUT, this air use gives OUTPUT for the use on OUT, and the second air
        // use gives MULTI_INPUT for the two corner uses.
        game.use();
        game.useOn(OUT, Direction.UP);
        game.use();
        game.useOn(CORNER_A, Direction.UP);
        game.useOn(CORNER_B, Direction.UP);
        game.shift(false);
        return remote;
    }

    @Test
    void multiInputModeMarksCornerAThenBAndTheTooltipShowsTheZone() {
        Game game = Game.start();
        ItemStack remote = zoneRemote(game);
        List<String> said = game.player.messages;
        // Each corner sends one message, so the last two lines are corner A, then corner B.
        assertEquals("Zone corner A set at 0, 1, 6", said.get(said.size() - 2));
        assertEquals("Zone corner B set at 6, 3, 10 (105 blocks)", said.get(said.size() - 1));
        // No single input was marked, so the input line reads not set while the zone lines
        // describe the box.
        assertEquals(List.of("Remote Control", "Mode: Multi-Input", "Input: not set", "Output: 10, 1, 2",
                "Zone: 0, 1, 6 to 6, 3, 10", "Zone size: 105 blocks"), game.tooltip(remote));
    }

    @Test
    void aDroneStagesAtTheHubAndEmptiesTheZonesContainersThatHoldItems() {
        Game game = Game.start();
        // All three chests lie inside the box; only the cobble and dirt chests hold items.
        BlockPos cobble = new BlockPos(1, 1, 7), dirt = new BlockPos(5, 1, 9), empty = new BlockPos(1, 1, 9);
        Play.chest(game, cobble, new ItemStack(Items.COBBLESTONE, 5));
        Play.chest(game, dirt, new ItemStack(Items.DIRT, 5));
        Play.chest(game, empty);
        Container output = Play.chest(game, OUT);
        ItemStack remote = zoneRemote(game);
        DroneEntity drone = Play.deploy(game, ModItems.IRON_DRONE_ITEM.get(), new BlockPos(3, Game.FLOOR_Y, 2));
        Play.install(game, drone, remote);

        // Records the drone's closest approach to HUB's centre, counted only on ticks when it
        // carries neither item.
        double nearestHub = Double.MAX_VALUE;
        // The loop stops once all ten items are in the output, or after 1500 ticks.
        for (int t = 0; t < 1500 && Play.count(output, Items.COBBLESTONE) + Play.count(output, Items.DIRT) < 10; t++) {
            game.tick(1);
            if (Play.count(drone.getInventory(), Items.COBBLESTONE) + Play.count(drone.getInventory(), Items.DIRT) == 0) {
                nearestHub = Math.min(nearestHub, drone.position().distanceTo(Vec3.atCenterOf(HUB)));
            }
            if (drone.getState() == DroneEntity.State.COLLECT) {
                assertTrue(drone.position().distanceTo(Vec3.atCenterOf(empty.above())) > 1.5, "the empty chest is not visited");
            }
        }
        // getHubPos must equal HUB, and the drone must have come within 1.5 blocks of it while
        // empty.
        assertEquals(HUB, drone.getHubPos());
        assertTrue(nearestHub < 1.5, "staged at the hub");
        assertEquals(5, Play.count(output, Items.COBBLESTONE));
        assertEquals(5, Play.count(output, Items.DIRT));
    }

    @Test
    void withTheMagnetADroneDeliversLooseItemsInTheZoneThatPassItsFilter() {
        Game game = Game.start();
        Container output = Play.chest(game, OUT);
        ItemStack filter = Play.filter(game, Items.COBBLESTONE);
        ItemStack remote = zoneRemote(game);
        // The player drops 3 cobblestone near (1, 7), then 4 cobblestone and 2 dirt near (5, 9),
        // all inside the zone, and moves back out to z 3.5 before deploying.
        game.moveTo(1.5, 1, 7.5);
        game.drop(new ItemStack(Items.COBBLESTONE, 3));
        game.moveTo(5.5, 1, 9.5);
        game.drop(new ItemStack(Items.COBBLESTONE, 4));
        ItemEntity dirt = game.drop(new ItemStack(Items.DIRT, 2));
        game.moveTo(3.5, 1, 3.5);
        DroneEntity drone = Play.deploy(game, ModItems.IRON_DRONE_ITEM.get(), new BlockPos(3, Game.FLOOR_Y, 2));
        // The magnet together with a cobblestone whitelist lets the drone pick up loose
        // cobblestone and leave the dirt.
        Play.install(game, drone, remote, new ItemStack(ModItems.MAGNET_UPGRADE.get()), filter);

        for (int t = 0; t < 1500 && Play.count(output, Items.COBBLESTONE) < 7; t++) game.tick(1);
        // 3 + 4 = 7 cobblestone arrive, while the dirt entity stays alive with its full count of
        // 2.
        assertEquals(7, Play.count(output, Items.COBBLESTONE));
        assertTrue(dirt.isAlive());
        assertEquals(2, dirt.getItem().getCount());
    }
}
