/*
 * Covers the filter upgrade. Its settings are held in the FILTER_DATA component of the filter
 * stack, and data() reads them back. One test edits a held filter through FilterScreen's ghost
 * slots and four buttons; the others install a filter in a drone on the IN to OUT route and check
 * which input items reach the output. runUntil ticks until an expected count arrives, and the
 * extra 200 ticks after it give the drone time to take items it should leave.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.gui.FilterMenu;
import com.calnetor.dronemod.gui.FilterScreen;
import com.calnetor.dronemod.item.FilterData;
import com.calnetor.dronemod.network.OpenFilterPacket;
import com.calnetor.dronemod.registry.ModDataComponents;
import com.calnetor.dronemod.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import standin.Game;

class FilterTest {
    private static final BlockPos IN = new BlockPos(0, 1, 4);
    private static final BlockPos OUT = new BlockPos(6, 1, 4);

    private static FilterData data(ItemStack filter) {
        // The component is read from the stack each time, so assertions see whatever the screen
        // last wrote into the item.
        return filter.get(ModDataComponents.FILTER_DATA.get());
    }

    private static FilterScreen screen() {
        return assertInstanceOf(FilterScreen.class, Minecraft.getInstance().screen);
    }

    /** Clicks one of the screen's four buttons: 0 whitelist, 1 match data, 2 match damage, 3 clear. */
    private static void button(Game game, int index) {
        // The buttons form a column at x offset 120, starting at y offset 35 and 20 pixels apart,
        // so index 3 is at y offset 95; the tick lets the click take effect before the caller
        // checks.
        game.click(screen().getGuiLeft() + 120, screen().getGuiTop() + 35 + 20 * index);
        game.tick(1);
    }

    /** A drone carrying from IN to OUT with the given filter upgrade installed. */
    private static DroneEntity filteredDrone(Game game, ItemStack filter) {
        ItemStack remote = Play.remote(game, List.of(IN), OUT);
        DroneEntity drone = Play.deploy(game, ModItems.IRON_DRONE_ITEM.get(), new BlockPos(3, Game.FLOOR_Y, 2));
        // One install call places both stacks; the filter ends up in upgrade slot 4, where the
        // second test reads it.
        Play.install(game, drone, remote, filter);
        return drone;
    }

    private static void runUntil(Game game, Container output, Item item, int count) {
        // Stops after 1500 ticks at most, and the assertion fails if the count was not reached by
        // then.
        for (int t = 0; t < 1500 && Play.count(output, item) < count; t++) game.tick(1);
        assertEquals(count, Play.count(output, item));
    }

    @Test
    void theHeldFiltersScreenRecordsItemKindsAndItsButtonsChangeTheItem() {
        Game game = Game.start();
        ItemStack filter = Play.hold(game, new ItemStack(ModItems.FILTER_UPGRADE.get()));
        // Sneaking while using the held filter opens its own screen; the shift is let go straight
        // after.
        game.shift(true);
        game.use();
        game.shift(false);
        FilterMenu menu = assertInstanceOf(FilterMenu.class, game.player.containerMenu);

        // The menu slot for the ingots is FilterMenu.FILTER_SLOTS + 27 plus the index that
        // game.give returns, and clicking it puts all five ingots on the cursor.
        Slot ingots = screen().getMenu().getSlot(FilterMenu.FILTER_SLOTS + 27 + game.give(new ItemStack(Items.IRON_INGOT, 5)));
        game.click(screen().getGuiLeft() + ingots.x + 8, screen().getGuiTop() + ingots.y + 8);
        Slot ghost = screen().getMenu().getSlot(3);
        // Clicking ghost slot 3 with the ingots records their kind as the only entry while the
        // cursor keeps all 5, so the ghost slot takes no items.
        game.click(screen().getGuiLeft() + ghost.x + 8, screen().getGuiTop() + ghost.y + 8);
        assertEquals(1, data(filter).filters().size());
        assertTrue(data(filter).filters().get(0).is(Items.IRON_INGOT));
        assertEquals(5, menu.getCarried().getCount(), "the cursor keeps its ingots");

        // Button 0 turns the whitelist into a blacklist in both the item and the menu; button 3
        // then empties the list.
        button(game, 0);
        assertFalse(data(filter).whitelist());
        assertFalse(screen().getMenu().isWhitelist());
        button(game, 3);
        assertTrue(data(filter).filters().isEmpty());
    }

    @Test
    void aDronesFilterOpensBySneakRightClickOrPacketAndLimitsWhatItTakes() {
        Game game = Game.start();
        Play.chest(game, IN, new ItemStack(Items.COBBLESTONE, 8), new ItemStack(Items.DIRT, 8));
        Container output = Play.chest(game, OUT);
        DroneEntity drone = filteredDrone(game, Play.filter(game, Items.COBBLESTONE));

        // Sneak right-clicking a drone that has a filter opens that filter's menu instead of the
        // drone menu.
        game.shift(true);
        game.interact(drone);
        game.shift(false);
        assertInstanceOf(FilterMenu.class, game.player.containerMenu);
        // Button 2 turns on match damage, which the drone reports and the filter in upgrade slot 4
        // stores.
        button(game, 2);
        assertTrue(drone.isFilterMatchDamage());
        assertTrue(data(drone.getUpgradeInventory().getItem(4)).matchDamage());
        game.press(256);
        // OpenFilterPacket with the drone's id opens the filter menu for that same drone once a
        // tick has handled it.
        PacketDistributor.sendToServer(new OpenFilterPacket(drone.getId()));
        game.tick(1);
        assertEquals(drone.getId(), assertInstanceOf(FilterMenu.class, game.player.containerMenu).getDroneEntityId());

        runUntil(game, output, Items.COBBLESTONE, 8);
        game.tick(200);
        assertEquals(0, Play.count(output, Items.DIRT), "a whitelist of cobblestone leaves the dirt");
    }

    @Test
    void aBlacklistTakesEverythingButTheListedItems() {
        Game game = Game.start();
        Container input = Play.chest(game, IN, new ItemStack(Items.COBBLESTONE, 8), new ItemStack(Items.DIRT, 8));
        Container output = Play.chest(game, OUT);
        ItemStack filter = Play.filter(game, Items.COBBLESTONE);
        game.shift(true);
        game.use();
        game.shift(false);
        // The blacklist is set on the held filter before it goes into the drone, so the drone uses
        // the stored setting.
        button(game, 0);
        game.press(256);
        filteredDrone(game, filter);

        runUntil(game, output, Items.DIRT, 8);
        game.tick(200);
        // The listed cobblestone is never taken: all 8 are still in the input.
        assertEquals(8, Play.count(input, Items.COBBLESTONE));
    }

    @Test
    void withMatchDamageADamagedToolDoesNotMatchAnUndamagedOne() {
        Game game = Game.start();
        ItemStack damaged = new ItemStack(Items.IRON_PICKAXE);
        // The damaged pickaxe, at 40, goes into input slot 0 and an undamaged one after it.
        damaged.setDamageValue(40);
        Container input = Play.chest(game, IN, damaged, new ItemStack(Items.IRON_PICKAXE));
        Container output = Play.chest(game, OUT);
        ItemStack filter = Play.filter(game, Items.IRON_PICKAXE);
        game.shift(true);
        game.use();
        game.shift(false);
        button(game, 2);
        game.press(256);
        assertTrue(data(filter).matchDamage());
        filteredDrone(game, filter);

        // Only the undamaged pickaxe may leave: the output gets one with damage 0, and the damaged
        // one stays in slot 0 still at 40.
        runUntil(game, output, Items.IRON_PICKAXE, 1);
        game.tick(200);
        assertEquals(0, output.getItem(0).getDamageValue());
        assertEquals(1, Play.count(output, Items.IRON_PICKAXE));
        assertEquals(40, input.getItem(0).getDamageValue());
    }

    @Test
    void aDroneWithoutTheUpgradeSaysSo() {
        Game game = Game.start();
        DroneEntity drone = Play.deploy(game, ModItems.IRON_DRONE_ITEM.get(), new BlockPos(3, Game.FLOOR_Y, 2));
        // Without a filter upgrade, a sneaking right-click opens no menu and only sends a chat
        // message.
        game.shift(true);
        game.interact(drone);
        assertEquals("No filter upgrade installed", game.player.messages.get(game.player.messages.size() - 1));
        assertEquals(null, game.player.containerMenu);
    }
}
