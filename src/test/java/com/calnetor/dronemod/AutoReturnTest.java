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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Game;

class AutoReturnTest {

    /** A drone docked at a lava-fuelled station, given a route and released from the station's screen. */
    private static DroneEntity workingDrone(Game game, ItemStack... upgrades) {
        StationTest.station(game);
        StationTest.load(game, new ItemStack(Items.LAVA_BUCKET));
        DroneEntity drone = StationTest.dock(game);
        BlockPos in = new BlockPos(0, 1, 8), out = new BlockPos(8, 1, 8);
        ItemStack[] supply = new ItemStack[6];
        for (int i = 0; i < supply.length; i++) supply[i] = new ItemStack(Items.COBBLESTONE, 64);
        Play.chest(game, in, supply);
        Play.chest(game, out);
        List<ItemStack> parts = new ArrayList<>(List.of(upgrades));
        parts.add(0, Play.remote(game, List.of(in), out));
        Play.install(game, drone, parts.toArray(ItemStack[]::new));
        ChargeStationScreen screen = StationTest.openScreen(game);
        game.click(screen.getGuiLeft() + 70, screen.getGuiTop() + 62);
        game.press(256);
        return drone;
    }

    private static void runUntil(Game game, DroneEntity drone, DroneEntity.State state, int maxTicks) {
        for (int t = 0; t < maxTicks && drone.getState() != state; t++) game.tick(1);
        assertEquals(state, drone.getState());
    }

    @Test
    void withTheModuleADroneOutOfEnergyFliesHomeChargesAndResumesWhenFull() {
        Game game = Game.start();
        DroneEntity drone = workingDrone(game, new ItemStack(ModItems.AUTO_RETURN_MODULE.get()));
        runUntil(game, drone, DroneEntity.State.FLY_TO_STATION, 6000);
        assertEquals(0, drone.getEnergy());
        runUntil(game, drone, DroneEntity.State.CHARGING, 400);
        assertEquals(StationTest.STATION, drone.getBoundStationPos());
        int energy = drone.getEnergy();
        game.tick(1);
        assertEquals(energy + ChargeStationBlockEntity.CHARGE_RATE, drone.getEnergy());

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
        for (int t = 0; t < 6000 && drone.isPowered(); t++) game.tick(1);
        assertFalse(drone.isPowered());
        assertEquals(0, drone.getEnergy());
        assertEquals("Drone out of energy and powered down", game.player.messages.get(game.player.messages.size() - 1));
    }
}
