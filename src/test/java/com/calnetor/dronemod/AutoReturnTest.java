/*
 * Plays whole game sessions to check what a drone does when its energy runs low. With the
 * auto-return module it flies back to its station, charges and resumes; without the module it
 * powers down and messages its owner. A drone below the cost of one transfer powers down at a
 * container instead of waiting. workingDrone builds the shared setup, and runUntil advances ticks
 * until the drone reaches a given state.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnetor.dronemod.block.entity.ChargeStationBlockEntity;
import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.gui.ChargeStationScreen;
import com.calnetor.dronemod.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.Test;

import standin.Game;

class AutoReturnTest {

    /** A drone docked at a lava-fuelled station, given a route and released from the station's screen. */
    private static DroneEntity workingDrone(Game game, ItemStack... upgrades) {
        StationTest.station(game);
        StationTest.load(game, new ItemStack(Items.LAVA_BUCKET));
        DroneEntity drone = StationTest.dock(game);
        BlockPos in = new BlockPos(0, 1, 8), out = new BlockPos(8, 1, 8);
        // Six stacks of 64, 384 cobblestone in all, give the route cargo for many trips.
        ItemStack[] supply = new ItemStack[6];
        for (int i = 0; i < supply.length; i++) supply[i] = new ItemStack(Items.COBBLESTONE, 64);
        Play.chest(game, in, supply);
        Play.chest(game, out);
        List<ItemStack> parts = new ArrayList<>(List.of(upgrades));
        // The remote goes first in the install list, ahead of any upgrades passed in.
        parts.add(0, Play.remote(game, List.of(in), out));
        Play.install(game, drone, parts.toArray(ItemStack[]::new));
        ChargeStationScreen screen = StationTest.openScreen(game);
        game.click(screen.getGuiLeft() + 70, screen.getGuiTop() + 62);
        game.press(256);
        return drone;
    }

    private static void runUntil(Game game, DroneEntity drone, DroneEntity.State state, int maxTicks) {
        // Ticks one at a time and stops as soon as the state matches; if maxTicks runs out first,
        // the assertion fails and reports the state that was reached.
        for (int t = 0; t < maxTicks && drone.getState() != state; t++) game.tick(1);
        assertEquals(state, drone.getState());
    }

    @Test
    void withTheModuleADroneOutOfEnergyFliesHomeChargesAndResumesWhenFull() {
        Game game = Game.start();
        DroneEntity drone = workingDrone(game, new ItemStack(ModItems.AUTO_RETURN_MODULE.get()));
        runUntil(game, drone, DroneEntity.State.FLY_TO_STATION, 6000);
        // When it turns for home, its energy must be below the cost of a single transfer.
        assertTrue(drone.getEnergy() < drone.getTier().getTransferCost());
        runUntil(game, drone, DroneEntity.State.CHARGING, 400);
        assertEquals(StationTest.STATION, drone.getBoundStationPos());
        int energy = drone.getEnergy();
        // One tick while charging must add exactly CHARGE_RATE to the drone's energy.
        game.tick(1);
        assertEquals(energy + ChargeStationBlockEntity.CHARGE_RATE, drone.getEnergy());

        // Gives charging up to 100 more ticks to end; after that the drone must be full, off the
        // station, powered, and in neither the charging nor the fly-home state.
        for (int t = 0; t < 100 && drone.getState() == DroneEntity.State.CHARGING; t++) game.tick(1);
        assertEquals(drone.getTier().getMaxEnergy(), drone.getEnergy());
        assertFalse(drone.isParkedAtStation());
        assertTrue(drone.isPowered());
        assertTrue(drone.getState() != DroneEntity.State.CHARGING && drone.getState() != DroneEntity.State.FLY_TO_STATION);
    }

    @Test
    void withoutTheModuleItPowersDownAndTellsItsOwner() {
        Game game = Game.start();
        DroneEntity drone = workingDrone(game);
        // Without the module nothing sends it home, so the loop waits up to 6000 ticks for it to
        // lose power.
        for (int t = 0; t < 6000 && drone.isPowered(); t++) game.tick(1);
        assertFalse(drone.isPowered());
        assertTrue(drone.getEnergy() < drone.getTier().getTransferCost());
        // The newest chat line the player received must be the power-down notice.
        assertEquals("Drone out of energy and powered down", game.player.messages.get(game.player.messages.size() - 1));
    }

    @Test
    void aDroneWithLessEnergyThanOneTransferPowersDownAtItsInputOrOutputInsteadOfWaiting() {
        Game game = Game.start();
        BlockPos in = new BlockPos(0, 1, 8), out = new BlockPos(8, 1, 8);
        Play.chest(game, in, new ItemStack(Items.COBBLESTONE, 64));
        Play.chest(game, out);
        // A drone item saved while powered with 16 FE: its first step toward the container leaves
        // 8, less than one iron transfer.
        CompoundTag low = new CompoundTag();
        low.putInt("Energy", 16);
        low.putBoolean("Powered", true);
        // Each pass places a fresh drone on one container by using the drone item on its top face.
        for (BlockPos container : List.of(in, out)) {
            ItemStack item = new ItemStack(ModItems.IRON_DRONE_ITEM.get());
            // The tag is stored as the item's entity data, so the placed drone starts powered with
            // 16 FE.
            item.set(DataComponents.ENTITY_DATA, CustomData.of(low));
            Play.hold(game, item);
            game.useOn(container, Direction.UP);
            DroneEntity drone = Play.newestDrone(game);
            ItemStack remote = Play.remote(game, List.of(in), out);
            // At the output it carries cargo to deliver; at the input it has none yet.
            if (container == out) Play.install(game, drone, remote, new ItemStack(Items.DIRT));
            else Play.install(game, drone, remote);
            for (int t = 0; t < 200 && drone.isPowered(); t++) game.tick(1);
            // The container's position labels which pass failed.
            assertFalse(drone.isPowered(), container.toShortString());
            // Exactly 8 left means it stopped after that first step and spent nothing on a
            // transfer.
            assertEquals(8, drone.getEnergy());
        }
    }
}
