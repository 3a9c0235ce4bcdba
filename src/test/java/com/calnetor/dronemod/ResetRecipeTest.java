/*
 * Checks a single-item crafting recipe that resets remotes and drone items. A lone configured
 * remote comes back equal to RemoteData.DEFAULT. A lone drone item comes back with its route keys
 * removed from its entity data while the rest stays. The tested inputs of two items, a stack of
 * two, or a plain dirt item all craft to an empty stack.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.item.RemoteData;
import com.calnetor.dronemod.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Game;

class ResetRecipeTest {

    @Test
    void craftingOneRemoteAloneGivesItBackAtItsDefaults() {
        Game game = Game.start();
        ItemStack remote = Play.remote(game, List.of(new BlockPos(0, 1, 4)), new BlockPos(6, 1, 4));
        // ItemStack.EMPTY fills the first grid place, so the remote alone in the second place
        // still counts as a single item.
        ItemStack result = game.craft(ItemStack.EMPTY, remote);
        assertTrue(result.is(ModItems.REMOTE_CONTROL.get()));
        assertEquals(RemoteData.DEFAULT, Play.data(result));
        // The result is a separate stack; the remote passed in keeps its one input.
        assertFalse(Play.data(remote).inputs().isEmpty(), "the ingredient is not changed");
    }

    @Test
    void craftingOneDroneItemRemovesItsRouteAndBlanksItsStoredRemote() {
        Game game = Game.start();
        ItemStack remote = Play.remote(game, List.of(new BlockPos(0, 1, 4)), new BlockPos(6, 1, 4));
        DroneEntity drone = Play.deploy(game, ModItems.IRON_DRONE_ITEM.get(), new BlockPos(3, Game.FLOOR_Y, 2));
        // Cobblestone goes into the drone's inventory as well, so the reset can be shown to keep
        // stored items.
        Play.install(game, drone, remote, new ItemStack(Items.COBBLESTONE, 5));
        game.tick(1);
        game.shift(true);
        // A sneak-attack turns the drone into an item, which KeepTest picks up with its data
        // carried in ENTITY_DATA.
        game.attack(drone);
        ItemStack item = KeepTest.pickUpDroppedDrone(game);

        // copyTag gives a copy of the crafted item's entity data; none of the route keys may
        // remain.
        CompoundTag reset = game.craft(item).get(DataComponents.ENTITY_DATA).copyTag();
        for (String key : List.of("TargetInputs", "LastKnownInputs", "TargetOutputX", "HasInput", "HasOutput")) {
            assertFalse(reset.contains(key), key);
        }
        assertTrue(reset.contains("Inventory"), "other data stays");
        assertEquals("logisticsdrones:iron_drone", reset.getString("id"));

        // Crafting again from the same item gives a fresh reset stack to place, so the checks
        // below see what a deployed drone does with reset data.
        Play.hold(game, game.craft(item));
        game.useOn(new BlockPos(8, Game.FLOOR_Y, 0), net.minecraft.core.Direction.UP);
        DroneEntity placed = Play.newestDrone(game);
        // The remote stored in the drone's remote slot is kept but blanked to DEFAULT, and the
        // placed drone has no inputs.
        ItemStack stored = placed.getRemoteSlot().getItem(0);
        assertTrue(stored.is(ModItems.REMOTE_CONTROL.get()));
        assertEquals(RemoteData.DEFAULT, Play.data(stored));
        assertTrue(placed.allInputs().isEmpty());
        // All five cobblestone survive both the reset and the placement.
        assertEquals(5, Play.count(placed.getInventory(), Items.COBBLESTONE));
    }

    @Test
    void twoItemsOrAStackOfTwoMakeNothing() {
        Game game = Game.start();
        ItemStack remote = new ItemStack(ModItems.REMOTE_CONTROL.get());
        assertTrue(game.craft(remote, new ItemStack(ModItems.REMOTE_CONTROL.get())).isEmpty());
        assertTrue(game.craft(new ItemStack(ModItems.IRON_DRONE_ITEM.get(), 2)).isEmpty());
        assertTrue(game.craft(new ItemStack(Items.DIRT)).isEmpty());
    }
}
