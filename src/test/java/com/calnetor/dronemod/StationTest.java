/*
 * Exercises the charge station in three ways. First, fuel burns into stored energy that charges an
 * item and is drawn by neighbours. Second, its screen opens by use, or by a ctrl-use handled on
 * the next server tick. Third, its call button and badge act on a bound drone. The static helpers
 * place the station at STATION, load stacks into it, dock a drone and open the screen;
 * PersistenceTest reuses them, and a station must be placed before loading or docking.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnetor.dronemod.block.entity.ChargeStationBlockEntity;
import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.gui.ChargeStationMenu;
import com.calnetor.dronemod.gui.ChargeStationScreen;
import com.calnetor.dronemod.registry.ModBlocks;
import com.calnetor.dronemod.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

import standin.Battery;
import standin.Game;

class StationTest {
    /**
     * The station stands one block above FLOOR_Y, on the floor, and dock deploys the drone onto
     * its top face.
     */
    static final BlockPos STATION = new BlockPos(3, Game.FLOOR_Y + 1, 3);

    static ChargeStationBlockEntity station(Game game) {
        game.place(STATION, ModBlocks.CHARGE_STATION.get());
        return (ChargeStationBlockEntity) game.level.getBlockEntity(STATION);
    }

    /** Uses the station and shift-clicks the stacks in from the inventory, then closes its screen. */
    static void load(Game game, ItemStack... stacks) {
        // Using the NORTH face opens the station's menu; shift-clicking then lets the menu put
        // each stack in its slot, such as the battery in SLOT_CHARGE, and key 256 closes the
        // screen.
        game.useOn(STATION, Direction.NORTH);
        for (ItemStack stack : stacks) Play.shiftClickInventory(game, Play.slotOf(game, stack));
        game.press(256);
    }

    /** Deploys a drone on the station (sneaking past the station's own use): it binds and docks. */
    static DroneEntity dock(Game game) {
        // Sneaking makes the use go to the drone item instead of opening the station.
        game.shift(true);
        DroneEntity drone = Play.deploy(game, ModItems.IRON_DRONE_ITEM.get(), STATION);
        game.shift(false);
        return drone;
    }

    static ChargeStationScreen openScreen(Game game) {
        game.useOn(STATION, Direction.NORTH);
        // One tick passes before the current screen is read and cast.
        game.tick(1);
        return (ChargeStationScreen) Minecraft.getInstance().screen;
    }

    @Test
    void fuelBurnsIntoEnergyThatChargesItemsAndOtherBlocksDraw() {
        Game game = Game.start();
        ChargeStationBlockEntity station = station(game);
        load(game, new ItemStack(Items.COAL));
        game.tick(1);
        assertEquals(1600, station.getBurnTime());
        game.tick(10);
        // The first tick only lit the coal; each later tick yields 60 FE, so ten ticks give 600.
        assertEquals(600, station.getEnergyStorage().getEnergyStored());
        game.tick(1589);
        // Burn time drops by one per tick: 1600 − 10 − 1589 = 1.
        assertEquals(1, station.getBurnTime());
        game.tick(1);
        assertEquals(0, station.getBurnTime());
        // The whole coal gives 1600 × 60 = 96 000 FE.
        assertEquals(96_000, station.getEnergyStorage().getEnergyStored());

        load(game, new ItemStack(Items.LAVA_BUCKET));
        game.tick(1);
        // Burning lava leaves an empty bucket in the fuel slot.
        assertTrue(station.getInventory().getItem(ChargeStationBlockEntity.SLOT_FUEL).is(Items.BUCKET));

        ItemStack battery = new ItemStack(Battery.ITEM);
        load(game, battery);
        game.tick(3);
        ItemStack charged = station.getInventory().getItem(ChargeStationBlockEntity.SLOT_CHARGE);
        // The charge slot gains CHARGE_RATE per tick, so three ticks give three times that.
        assertEquals(3 * ChargeStationBlockEntity.CHARGE_RATE, charged.get(Battery.ENERGY));

        int before = station.getEnergyStorage().getEnergyStored();
        var drawn = game.level.getCapability(Capabilities.EnergyStorage.BLOCK, STATION, Direction.EAST);
        // A request for 50 000 FE through the east face is capped at IO_RATE, and the store drops
        // by exactly that much.
        assertEquals(ChargeStationBlockEntity.IO_RATE, drawn.extractEnergy(50_000, false));
        assertEquals(before - ChargeStationBlockEntity.IO_RATE, station.getEnergyStorage().getEnergyStored());
    }

    @Test
    void itsScreenOpensByUseAndByCtrlClickWithinReachAndShowsEnergyAndDrone() {
        Game game = Game.start();
        station(game);
        load(game, new ItemStack(Items.COAL));
        // Past 65 535 FE, so the energy reaches the screen as two 16-bit halves.
        game.tick(1201);
        ChargeStationScreen screen = openScreen(game);
        assertInstanceOf(ChargeStationMenu.class, game.player.containerMenu);
        int x = screen.getGuiLeft(), y = screen.getGuiTop();
        List<String> text = game.draw(x + 150, y + 30);
        // 1201 ticks give 1200 burning ticks × 60 = 72 000 FE, and openScreen's tick adds 60 more,
        // so 72 060 shows rounded as 72.1k.
        assertTrue(text.contains("Stored: 72.1k / 1.0M FE"), text.toString());
        assertTrue(text.contains("Unbound"), text.toString());
        game.press(256);

        dock(game);
        // With control held, the use opens nothing at once; one tick opens the menu on the server,
        // and a second lets the screen draw the drone's held state.
        game.control(true);
        game.useOn(STATION, Direction.NORTH);
        assertNull(Minecraft.getInstance().screen, "the packet's work waits for the server tick");
        game.tick(1);
        assertInstanceOf(ChargeStationMenu.class, game.player.containerMenu);
        game.tick(1);
        assertTrue(game.draw(0, 0).contains("Held"));
        game.press(256);

        // The player stands 13 blocks east of the station's centre, out of reach, so neither a
        // menu nor a screen opens even after two ticks.
        game.moveTo(STATION.getX() + 13.5, Game.FLOOR_Y + 1, STATION.getZ() + 0.5);
        game.useOn(STATION, Direction.NORTH);
        game.tick(2);
        assertNull(game.player.containerMenu);
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void theCallButtonReleasesAndRecallsTheDroneAndTheBadgeLocksIt() {
        Game game = Game.start();
        station(game);
        load(game, new ItemStack(Items.LAVA_BUCKET));
        DroneEntity drone = dock(game);
        BlockPos in = new BlockPos(0, 1, 8), out = new BlockPos(8, 1, 8);
        Play.chest(game, in, new ItemStack(Items.COBBLESTONE, 64));
        Play.chest(game, out);
        Play.install(game, drone, Play.remote(game, List.of(in), out));
        // Forty ticks with a route installed still leave the docked drone in CHARGING.
        game.tick(40);
        assertEquals(DroneEntity.State.CHARGING, drone.getState(), "a docked drone stays held when given a route");

        ChargeStationScreen screen = openScreen(game);
        int x = screen.getGuiLeft(), y = screen.getGuiTop();
        // A first click on the call button at (70, 62) clears manual hold and sends the drone back
        // to its route.
        game.click(x + 70, y + 62);
        game.tick(40);
        assertFalse(drone.isManualHold());
        assertFalse(drone.isParkedAtStation(), "released back to work");

        // A second click recalls it: the state becomes FLY_TO_STATION after one tick, and the loop
        // waits up to 400 ticks for it to dock and charge, now held by hand.
        game.click(x + 70, y + 62);
        game.tick(1);
        assertEquals(DroneEntity.State.FLY_TO_STATION, drone.getState());
        for (int t = 0; t < 400 && drone.getState() != DroneEntity.State.CHARGING; t++) game.tick(1);
        assertEquals(DroneEntity.State.CHARGING, drone.getState());
        assertTrue(drone.isManualHold());
        assertTrue(game.draw(0, 0).contains("Release drone"));

        // The recalled drone is locked for others until the badge at (128, 25) is clicked.
        assertTrue(drone.isLockedForOthers());
        game.click(x + 128, y + 25);
        game.tick(1);
        assertFalse(drone.isLockedForOthers());
    }
}
