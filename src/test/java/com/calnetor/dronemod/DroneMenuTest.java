/*
 * Exercises the drone's inventory screen on both sides. Right-clicking a drone opens a server
 * DroneMenu and a client DroneScreen whose slots depend on the drone's tier. Installing items by
 * shift-click sends them to slots by kind, screen buttons toggle power and the lock that refuses
 * other players, and the upgrade panel names its slots on hover. Clicks are pixel offsets from the
 * screen's left and top edges, so they follow the screen layout.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.gui.DroneMenu;
import com.calnetor.dronemod.gui.DroneScreen;
import com.calnetor.dronemod.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Game;

class DroneMenuTest {

    @Test
    void rightClickingADroneOpensItsMenuAndScreenSizedByTier() {
        Game game = Game.start();
        DroneEntity iron = Play.deploy(game, ModItems.IRON_DRONE_ITEM.get(), new BlockPos(2, Game.FLOOR_Y, 2));
        game.interact(iron);
        DroneMenu server = assertInstanceOf(DroneMenu.class, game.player.containerMenu);
        DroneScreen screen = assertInstanceOf(DroneScreen.class, Minecraft.getInstance().screen);
        // An iron drone has 9 storage slots and an auto slot, and the client's copy of the menu
        // must agree with the server's.
        assertEquals(9, server.DRONE_SLOTS_COUNT);
        assertTrue(server.hasAutoSlot);
        assertEquals(9, screen.getMenu().DRONE_SLOTS_COUNT);
        assertTrue(screen.getMenu().hasAutoSlot);
        // This key press closes the screen, after which the player must have no open menu.
        game.press(256);
        assertNull(game.player.containerMenu);

        DroneEntity stone = Play.deploy(game, ModItems.STONE_DRONE_ITEM.get(), new BlockPos(4, Game.FLOOR_Y, 2));
        game.interact(stone);
        DroneMenu client = ((DroneScreen) Minecraft.getInstance().screen).getMenu();
        assertEquals(3, client.DRONE_SLOTS_COUNT);
        assertFalse(client.hasAutoSlot);
        // The stone drone's menu has its 3 storage slots, 4 + 1 further slots and the player's 36
        // inventory slots, with no auto slot.
        assertEquals(3 + 4 + 1 + 36, client.slots.size());
    }

    @Test
    void shiftClickSendsRemotesAndUpgradesToTheirSlotsAndTheRestToStorage() {
        Game game = Game.start();
        DroneEntity drone = Play.deploy(game, ModItems.IRON_DRONE_ITEM.get(), new BlockPos(2, Game.FLOOR_Y, 2));
        // Each stack lands by kind: the remote in the remote slot, both speed upgrades in upgrade
        // slot 0, and the cobblestone in storage.
        Play.install(game, drone, new ItemStack(ModItems.REMOTE_CONTROL.get()),
                new ItemStack(ModItems.SPEED_UPGRADE.get(), 2), new ItemStack(Items.COBBLESTONE, 10));

        assertTrue(drone.getRemoteSlot().getItem(0).is(ModItems.REMOTE_CONTROL.get()));
        assertEquals(2, drone.getUpgradeInventory().getItem(0).getCount());
        assertTrue(drone.getUpgradeInventory().getItem(0).is(ModItems.SPEED_UPGRADE.get()));
        assertEquals(10, Play.count(drone.getInventory(), Items.COBBLESTONE));
        // The speed level is read only after one tick has passed since the upgrades went in.
        game.tick(1);
        assertEquals(2, drone.getSpeedUpgradeLevel());
    }

    @Test
    void theScreenSwitchesPowerAndLockAndALockedDroneRefusesOthers() {
        Game game = Game.start();
        DroneEntity drone = Play.deploy(game, ModItems.IRON_DRONE_ITEM.get(), new BlockPos(2, Game.FLOOR_Y, 2));
        game.interact(drone);
        DroneScreen screen = (DroneScreen) Minecraft.getInstance().screen;
        int x = screen.getGuiLeft(), y = screen.getGuiTop();

        // The button at (170, 25) toggles power: the first click turns the drone off and the
        // second turns it back on, each checked after a tick.
        game.click(x + 170, y + 25);
        game.tick(1);
        assertFalse(drone.isPowered());
        game.click(x + 170, y + 25);
        game.tick(1);
        assertTrue(drone.isPowered());

        // The button at (140, 25) toggles the lock; the drone starts locked, so this first click
        // unlocks it and another player may open its menu.
        game.click(x + 140, y + 25);
        game.tick(1);
        assertFalse(drone.isLockedForOthers());
        ServerPlayer other = game.join("Other");
        game.as(other).interact(drone);
        assertInstanceOf(DroneMenu.class, other.containerMenu);
        other.closeContainer();

        // game.as(game.player) makes the owner the acting player again before the second click
        // relocks the drone.
        game.as(game.player).click(x + 140, y + 25);
        game.tick(1);
        assertTrue(drone.isLockedForOthers());
        game.as(other).interact(drone);
        assertNull(other.containerMenu);
        assertEquals("This drone is locked by its owner", other.messages.get(other.messages.size() - 1));
    }

    @Test
    void theOpenUpgradePanelNamesTheEmptySlotUnderTheMouse() {
        Game game = Game.start();
        DroneEntity drone = Play.deploy(game, ModItems.IRON_DRONE_ITEM.get(), new BlockPos(2, Game.FLOOR_Y, 2));
        game.interact(drone);
        DroneScreen screen = (DroneScreen) Minecraft.getInstance().screen;
        int x = screen.getGuiLeft(), y = screen.getGuiTop();
        // The click at (196, 9) opens the upgrade panel; draw returns the text shown with the
        // mouse at a point, and the four slots sit 22 pixels apart both ways.
        game.click(x + 196, y + 9);
        // The 2 by 2 panel: speed and filter on top, capacity and magnet below.
        assertTrue(game.draw(x + 226, y + 38).contains("Speed upgrade"));
        assertTrue(game.draw(x + 248, y + 38).contains("Filter upgrade"));
        assertTrue(game.draw(x + 226, y + 60).contains("Capacity upgrade"));
        assertTrue(game.draw(x + 248, y + 60).contains("Magnet upgrade"));
    }
}
