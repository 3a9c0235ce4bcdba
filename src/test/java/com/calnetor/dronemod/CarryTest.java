/*
 * Checks end-to-end transport from an input chest at IN to an output chest at OUT. Each test
 * deploys a drone of one tier, installs a remote routed between the two chests, and ticks the
 * game. runUntilDelivered drives the ticks and samples the drone's own inventory after each one,
 * so its result is the largest load seen at once. The tests compare that result with the tier's
 * per-visit amount, then check energy use or the drone's waiting state.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Game;

class CarryTest {
    private static final BlockPos IN = new BlockPos(0, 1, 4);
    private static final BlockPos OUT = new BlockPos(6, 1, 4);

    /** A drone of {@code droneItem} with a remote naming IN and OUT in its remote slot. */
    private static DroneEntity droneOnRoute(Game game, Item droneItem) {
        ItemStack remote = Play.remote(game, List.of(IN), OUT);
        // The drone starts at x 3, between IN at x 0 and OUT at x 6, but two blocks off their z 4
        // row.
        DroneEntity drone = Play.deploy(game, droneItem, new BlockPos(3, Game.FLOOR_Y, 2));
        Play.install(game, drone, remote);
        return drone;
    }

    /** Ticks until the output holds {@code total} cobblestone; returns the most the drone ever held at once. */
    private static int runUntilDelivered(Game game, DroneEntity drone, Container output, int total, int maxTicks) {
        int most = 0;
        // The loop ends when the output holds total items or when maxTicks run out, whichever
        // comes first; the assertion after it fails in the second case.
        for (int t = 0; t < maxTicks && Play.count(output, Items.COBBLESTONE) < total; t++) {
            game.tick(1);
            // Sampling after every tick catches the peak load even though it lasts only between
            // pickup and delivery.
            most = Math.max(most, Play.count(drone.getInventory(), Items.COBBLESTONE));
        }
        assertEquals(total, Play.count(output, Items.COBBLESTONE));
        return most;
    }

    @Test
    void anIronDroneCarriesTheInputToTheOutputEightAVisitAndSpendsEnergy() {
        Game game = Game.start();
        Container input = Play.chest(game, IN, new ItemStack(Items.COBBLESTONE, 64));
        Container output = Play.chest(game, OUT);
        DroneEntity drone = droneOnRoute(game, ModItems.IRON_DRONE_ITEM.get());

        // 64 cobblestone at eight a visit takes eight round trips, and 2000 ticks leaves room for
        // all of them.
        assertEquals(8, runUntilDelivered(game, drone, output, 64, 2000));
        assertTrue(input.isEmpty());
        // Finishing below the tier's maximum shows that the iron drone used energy while carrying.
        assertTrue(drone.getEnergy() < drone.getTier().getMaxEnergy());
    }

    @Test
    void aStoneDroneCarriesWithoutEnergy() {
        Game game = Game.start();
        Play.chest(game, IN, new ItemStack(Items.COBBLESTONE, 6));
        Container output = Play.chest(game, OUT);
        DroneEntity drone = droneOnRoute(game, ModItems.STONE_DRONE_ITEM.get());

        // Six items at two a visit is three trips, given a longer 3000-tick limit.
        assertEquals(2, runUntilDelivered(game, drone, output, 6, 3000));
        assertEquals(0, drone.getEnergy());
    }

    @Test
    void theDroneWaitsWhileTheInputIsEmptyOrTheOutputFull() {
        Game game = Game.start();
        Container input = Play.chest(game, IN);
        Container output = Play.chest(game, OUT);
        // Every output slot holds a full stack of dirt, so no cobblestone can be put in.
        for (int i = 0; i < output.getContainerSize(); i++) output.setItem(i, new ItemStack(Items.DIRT, 64));
        DroneEntity drone = droneOnRoute(game, ModItems.IRON_DRONE_ITEM.get());

        // With nothing in the input, the drone must still be waiting there after 300 ticks.
        game.tick(300);
        assertEquals(DroneEntity.State.WAITING_AT_INPUT, drone.getState());

        // Eight cobblestone is exactly one iron load, so the drone takes them all and then stalls
        // at the full output holding 8.
        input.setItem(0, new ItemStack(Items.COBBLESTONE, 8));
        game.tick(400);
        assertEquals(DroneEntity.State.WAITING_AT_OUTPUT, drone.getState());
        assertEquals(8, Play.count(drone.getInventory(), Items.COBBLESTONE));
    }
}
