/*
 * Builds a working setup (a fuelled charge station, a docked drone with a route, two speed
 * upgrades and a cobblestone whitelist) and lets it run. It records the drone's and station's
 * numbers, saves and reloads the world, checks those values come back, and checks that deliveries
 * resume. The helpers in StationTest and Play act as a player would, so each step depends on the
 * one before it: the station must exist before it is loaded with fuel, and the drone docks on it
 * before its menu is opened.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnetor.dronemod.block.entity.ChargeStationBlockEntity;
import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.gui.ChargeStationScreen;
import com.calnetor.dronemod.gui.DroneScreen;
import com.calnetor.dronemod.registry.ModDataComponents;
import com.calnetor.dronemod.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Game;

class PersistenceTest {

    @Test
    void dronesAndStationsKeepTheirStateThroughASaveAndReloadAndGoOnWorking() {
        Game game = Game.start();
        StationTest.station(game);
        StationTest.load(game, new ItemStack(Items.LAVA_BUCKET));
        DroneEntity drone = StationTest.dock(game);
        // The input chest holds both cobblestone and dirt, so the filter's effect stays visible
        // after reload: only cobblestone may ever reach out.
        BlockPos in = new BlockPos(0, 1, 8), out = new BlockPos(8, 1, 8);
        Play.chest(game, in, new ItemStack(Items.COBBLESTONE, 64), new ItemStack(Items.DIRT, 64));
        Play.chest(game, out);
        // The installed stacks are the configured remote, a stack of two speed upgrades and the
        // filter. The checks after reload read upgrade slots 0 and 4, so they rely on where
        // shift-clicking places these stacks.
        Play.install(game, drone, Play.remote(game, List.of(in), out), new ItemStack(ModItems.SPEED_UPGRADE.get(), 2),
                Play.filter(game, Items.COBBLESTONE));
        game.interact(drone);
        DroneScreen droneScreen = (DroneScreen) Minecraft.getInstance().screen;
        // The click lands at a fixed offset from the drone screen's corner, and one tick passes
        // before the screen is closed with key 256.
        game.click(droneScreen.getGuiLeft() + 140, droneScreen.getGuiTop() + 25);
        game.tick(1);
        game.press(256);
        ChargeStationScreen screen = StationTest.openScreen(game);
        game.click(screen.getGuiLeft() + 60, screen.getGuiTop() + 90);
        game.click(screen.getGuiLeft() + 70, screen.getGuiTop() + 62);
        // After the station-screen clicks, 300 ticks let the drone work its route, so the captured
        // energies and delivered count are progress that the reload must keep.
        game.tick(300);
        assertFalse(drone.isLockedForOthers());

        ChargeStationBlockEntity station = (ChargeStationBlockEntity) game.level.getBlockEntity(StationTest.STATION);
        int droneEnergy = drone.getEnergy(), stationEnergy = station.getEnergyStorage().getEnergyStored();
        int burnTime = station.getBurnTime();
        int delivered = Play.count((Container) game.level.getBlockEntity(out), Items.COBBLESTONE);
        game.saveAndReload();

        // The old references are not used after reload: the drone is found again by its UUID and
        // the station by its position, and these fresh objects are compared with the captured
        // numbers.
        DroneEntity loaded = (DroneEntity) game.level.getEntity(drone.getUUID());
        ChargeStationBlockEntity loadedStation = (ChargeStationBlockEntity) game.level.getBlockEntity(StationTest.STATION);
        assertEquals(droneEnergy, loaded.getEnergy());
        assertEquals(game.player.getUUID(), loaded.getOwnerUUID());
        assertFalse(loaded.isLockedForOthers());
        assertEquals(StationTest.STATION, loaded.getBoundStationPos());
        assertEquals(List.of(in), loaded.allInputs());
        assertTrue(loaded.getRemoteSlot().getItem(0).is(ModItems.REMOTE_CONTROL.get()));
        assertEquals(2, loaded.getUpgradeInventory().getItem(0).getCount());
        // Upgrade slot 4 holds the filter, whose FILTER_DATA component must still list cobblestone
        // first.
        assertTrue(loaded.getUpgradeInventory().getItem(4).get(ModDataComponents.FILTER_DATA.get()).filters().get(0).is(Items.COBBLESTONE));
        assertEquals(stationEnergy, loadedStation.getEnergyStorage().getEnergyStored());
        assertEquals(burnTime, loadedStation.getBurnTime());
        assertEquals(drone.getUUID(), loadedStation.getBoundDroneId());
        // The station, not only the drone, must still know a route mapped from in to out.
        assertTrue(loadedStation.getMappedRoute(in, out).isPresent());

        Container output = (Container) game.level.getBlockEntity(out);
        // Ticks one at a time for up to 600 ticks, stopping at the first rise of the output's
        // cobblestone above the pre-save figure.
        for (int t = 0; t < 600 && Play.count(output, Items.COBBLESTONE) == delivered; t++) game.tick(1);
        assertTrue(Play.count(output, Items.COBBLESTONE) > delivered, "the drone goes on delivering");
        // Dirt sat in the same input chest, so an output free of dirt shows the reloaded filter
        // still blocks it.
        assertEquals(0, Play.count(output, Items.DIRT), "and its filter still holds");
    }
}
