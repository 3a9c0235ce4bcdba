/*
 * Tests route mapping at a charge station. setUp builds a fuelled station with a docked drone, two
 * chests eight blocks apart on x and a stone wall between them. clickMap presses the screen's map
 * button, which reports in chat, and lastMessage reads the newest line. waypointsFlown records
 * which mapped waypoints the drone stands on during one state, so the order it flies can be
 * compared with the route.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnetor.dronemod.block.entity.ChargeStationBlockEntity;
import com.calnetor.dronemod.config.DroneConfig;
import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.gui.ChargeStationScreen;
import com.calnetor.dronemod.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Game;

class MapRouteTest {
    private static final BlockPos IN = new BlockPos(0, 1, 8);
    private static final BlockPos OUT = new BlockPos(8, 1, 8);

    private static String lastMessage(Game game) {
        // Reads the newest chat line and throws if the player has none.
        return game.player.messages.get(game.player.messages.size() - 1);
    }

    /** A fuelled station with a docked drone, the two chests, and a stone wall between them. */
    private static DroneEntity setUp(Game game) {
        StationTest.station(game);
        StationTest.load(game, new ItemStack(Items.LAVA_BUCKET));
        DroneEntity drone = StationTest.dock(game);
        // The wall at x 4 runs along z 5 to 11 and up y 1 to 3, crossing the chests' row at z 8,
        // so no straight path joins them.
        for (int z = 5; z <= 11; z++) for (int y = 1; y <= 3; y++) game.place(new BlockPos(4, y, z), Blocks.STONE);
        Play.chest(game, IN, new ItemStack(Items.COBBLESTONE, 64));
        Play.chest(game, OUT);
        return drone;
    }

    private static void clickMap(Game game, ChargeStationScreen screen) {
        game.click(screen.getGuiLeft() + 60, screen.getGuiTop() + 90);
        game.tick(1);
    }

    /** The waypoint indices the drone stands on while in {@code state}, from now until it leaves that state. */
    private static List<Integer> waypointsFlown(Game game, DroneEntity drone, List<Vec3> route, DroneEntity.State state) {
        // Waits up to 400 ticks for the state; if it never comes, the while loop does not run and
        // the list stays empty.
        for (int t = 0; t < 400 && drone.getState() != state; t++) game.tick(1);
        List<Integer> flown = new ArrayList<>();
        while (drone.getState() == state) {
            // indexOf needs an exact position match, and a waypoint held over several ticks is
            // recorded once: standing on 2 for three ticks then 3 gives [2, 3].
            int i = route.indexOf(drone.position());
            if (i >= 0 && (flown.isEmpty() || flown.get(flown.size() - 1) != i)) flown.add(i);
            game.tick(1);
        }
        return flown;
    }

    @Test
    void theMapButtonMapsARouteAroundAWallThatTheDroneFliesOutAndBackReversed() {
        Game game = Game.start();
        DroneEntity drone = setUp(game);
        Play.install(game, drone, Play.remote(game, List.of(IN), OUT));
        ChargeStationScreen screen = StationTest.openScreen(game);
        clickMap(game, screen);

        ChargeStationBlockEntity station = (ChargeStationBlockEntity) game.level.getBlockEntity(StationTest.STATION);
        List<Vec3> route = station.getMappedRoute(IN, OUT).orElseThrow().waypoints;
        assertEquals("Routes mapped: 1 routes, " + route.size() + " waypoints", lastMessage(game));
        // Both ends of the route are the centres of the blocks above the chests.
        assertEquals(Vec3.atCenterOf(IN.above()), route.get(0));
        assertEquals(Vec3.atCenterOf(OUT.above()), route.get(route.size() - 1));
        // The wall's top block reaches y 4, so a route over it must have a waypoint higher than 4.
        assertTrue(route.stream().anyMatch(w -> w.y > 4), "the route climbs over the wall");

        // This click sets the drone working, and it then flies the mapped route out and back.
        game.click(screen.getGuiLeft() + 70, screen.getGuiTop() + 62);
        List<Integer> out = waypointsFlown(game, drone, route, DroneEntity.State.FLY_TO_OUTPUT);
        List<Integer> back = waypointsFlown(game, drone, route, DroneEntity.State.FLY_TO_INPUT);
        List<Integer> forward = new ArrayList<>();
        for (int i = 0; i < route.size(); i++) forward.add(i);
        // Outbound the drone visits every waypoint in order, on the way back in reverse, and one
        // trip delivers 8.
        assertEquals(forward, out);
        java.util.Collections.reverse(forward);
        assertEquals(forward, back);
        assertEquals(8, Play.count((Container) game.level.getBlockEntity(OUT), Items.COBBLESTONE));
    }

    @Test
    void eachMissingOrBlockedEndGetsItsOwnMessage() {
        Game game = Game.start();
        DroneEntity drone = setUp(game);
        clickMap(game, StationTest.openScreen(game));
        // With no remote in the drone or the inventory, mapping stops at once with its own
        // message.
        assertEquals("No remote control in the drone or your inventory", lastMessage(game));
        game.press(256);

        Play.hold(game, new ItemStack(ModItems.REMOTE_CONTROL.get()));
        // A sneaking use on IN gives the remote only an input, so mapping reports a missing end.
        game.shift(true);
        game.useOn(IN, Direction.UP);
        game.shift(false);
        clickMap(game, StationTest.openScreen(game));
        assertEquals("The remote needs an output and an input or zone", lastMessage(game));
        game.press(256);

        game.shift(true);
        game.use();
        game.useOn(OUT, Direction.UP);
        game.shift(false);
        // The remote now names both ends, and stone on the block above OUT, at 8, 2, 8, makes the
        // output end fail.
        game.place(OUT.above(), Blocks.STONE);
        ChargeStationScreen screen = StationTest.openScreen(game);
        clickMap(game, screen);
        assertEquals("Route blocked: the output at 8, 2, 8 is not open", lastMessage(game));

        // The screen still shows the drone when its owner picks it up and clicks at once.
        game.shift(true);
        game.attack(drone);
        game.shift(false);
        // The old screen is clicked after the drone was picked up, so the station has no drone
        // bound.
        clickMap(game, screen);
        assertEquals("No drone bound to this charge station", lastMessage(game));
    }

    @Test
    void aWorkingDroneWithoutAMappingTellsItsOwnerAtMostOnceEvery100Ticks() {
        Game game = Game.start();
        DroneEntity drone = setUp(game);
        Play.install(game, drone, Play.remote(game, List.of(IN), OUT));
        ChargeStationScreen screen = StationTest.openScreen(game);
        game.click(screen.getGuiLeft() + 70, screen.getGuiTop() + 62);
        game.press(256);

        List<Long> told = new ArrayList<>();
        // Over 1000 ticks, the game time of every new chat line is recorded, and each line must be
        // the no-mapped-route notice.
        for (int t = 0; t < 1000; t++) {
            int before = game.player.messages.size();
            game.tick(1);
            if (game.player.messages.size() > before) {
                assertEquals("Drone has no mapped route: press Map Routes at its charge station", lastMessage(game));
                told.add(game.level.getGameTime());
            }
        }
        // At least two notices, and any two in a row at least 100 ticks apart: notices at 40 and
        // 140 pass, 40 and 139 fail.
        assertTrue(told.size() >= 2, told.toString());
        for (int i = 1; i < told.size(); i++) assertTrue(told.get(i) - told.get(i - 1) >= 100, told.toString());
    }

    @Test
    void withDebugChatMessagesOnMappingAlsoSaysWhatTheDroneAndTheScanSee() {
        Game game = Game.start();
        // Debug messages are turned on before setUp, so mapping also prints the drone's and the
        // scan's lines before the usual result.
        DroneConfig.DEBUG_MESSAGES.set(true);
        DroneEntity drone = setUp(game);
        Play.install(game, drone, Play.remote(game, List.of(IN), OUT));
        clickMap(game, StationTest.openScreen(game));
        List<String> said = game.player.messages;
        assertTrue(said.stream().anyMatch(m -> m.startsWith("\u00a78[drone] magnet=false | area=false | containers seen=1")), said.toString());
        assertTrue(said.stream().anyMatch(m -> m.startsWith("\u00a78[scan] ")), said.toString());
        // This exact line names the input at 0, 1, 8, which is IN.
        assertTrue(said.stream().anyMatch(m -> m.equals("\u00a78[drone] 0, 1, 8  ")), said.toString());
        assertTrue(lastMessage(game).startsWith("Routes mapped"));
    }
}
