/*
 * Checks what a drone keeps when it turns back into an item. Only its owner can hurt it, and an
 * owner's sneaking punch or killing blow drops the drone item. That item's ENTITY_DATA component
 * holds the entity id, the route and the inventory, so placing it again restores them. The last
 * test checks that drone items in a player's inventory have broken entity data repaired or
 * removed.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.Test;

import standin.Game;

class KeepTest {
    private static final BlockPos IN = new BlockPos(0, 1, 4);
    private static final BlockPos OUT = new BlockPos(6, 1, 4);

    /** An iron drone on the IN-OUT route, carrying some cobblestone. */
    private static DroneEntity droneOnRoute(Game game) {
        ItemStack remote = Play.remote(game, List.of(IN), OUT);
        DroneEntity drone = Play.deploy(game, ModItems.IRON_DRONE_ITEM.get(), new BlockPos(3, Game.FLOOR_Y, 2));
        // The five cobblestone go into the drone's storage, where the restored drone must still
        // hold 5.
        Play.install(game, drone, remote, new ItemStack(Items.COBBLESTONE, 5));
        game.tick(1);
        return drone;
    }

    /** The drone item lying in the world, taken up off the ground. */
    static ItemStack pickUpDroppedDrone(Game game) {
        // Takes the first item entity in the level that holds an iron drone item, and throws if
        // there is none.
        ItemEntity dropped = game.level.entities().stream().filter(e -> e instanceof ItemEntity i
                && i.getItem().is(ModItems.IRON_DRONE_ITEM.get())).map(e -> (ItemEntity) e).findFirst().orElseThrow();
        // Discarding the entity takes the stack out of the world, as a pickup would, and the
        // caller gets the stack.
        dropped.discard();
        return dropped.getItem();
    }

    @Test
    void onlyTheOwnerHurtsADroneAndTheOwnersSneakPunchPicksItUpWithItsState() {
        Game game = Game.start();
        DroneEntity drone = droneOnRoute(game);
        ServerPlayer other = game.join("Other");
        // A non-owner's attack returns false and leaves the drone at its full 15 health.
        assertFalse(game.as(other).attack(drone));
        assertEquals(15.0F, drone.getHealth());
        assertEquals("This drone belongs to someone else", other.messages.get(other.messages.size() - 1));

        game.as(game.player).shift(true);
        // The owner's sneaking attack removes the drone after a tick and leaves its item on the
        // ground.
        game.attack(drone);
        game.shift(false);
        game.tick(1);
        assertTrue(drone.isRemoved());
        assertNull(game.level.getEntity(drone.getId()));
        ItemStack item = pickUpDroppedDrone(game);
        // The saved tag keeps the entity type id, the output's x and one packed position in
        // TargetInputs for the single IN.
        CompoundTag data = item.get(DataComponents.ENTITY_DATA).copyTag();
        assertEquals("logisticsdrones:iron_drone", data.getString("id"));
        assertEquals(OUT.getX(), data.getInt("TargetOutputX"));
        assertEquals(1, data.getList("TargetInputs", Tag.TAG_LONG).size());

        Play.hold(game, item);
        // Placing the item somewhere else restores the owner, the input list, the remote and the 5
        // cobblestone.
        game.useOn(new BlockPos(8, Game.FLOOR_Y, 0), Direction.UP);
        DroneEntity placed = Play.newestDrone(game);
        assertEquals(game.player.getUUID(), placed.getOwnerUUID());
        assertEquals(List.of(IN), placed.allInputs());
        assertTrue(placed.getRemoteSlot().getItem(0).is(ModItems.REMOTE_CONTROL.get()));
        assertEquals(5, Play.count(placed.getInventory(), Items.COBBLESTONE));
    }

    @Test
    void aDroneKilledByItsOwnerDropsItselfToo() {
        Game game = Game.start();
        DroneEntity drone = droneOnRoute(game);
        // Fifteen attacks by the owner kill a drone that starts at 15 health, and the drop must
        // still carry the route.
        for (int i = 0; i < 15; i++) game.attack(drone);
        game.tick(1);
        assertTrue(drone.isRemoved());
        CompoundTag data = pickUpDroppedDrone(game).get(DataComponents.ENTITY_DATA).copyTag();
        assertEquals("logisticsdrones:iron_drone", data.getString("id"));
        assertEquals(1, data.getList("TargetInputs", Tag.TAG_LONG).size());
    }

    @Test
    void brokenEntityDataOnADroneItemIsRepairedInTheInventory() {
        Game game = Game.start();
        // One stack's entity data has Powered but no id; the other's is empty.
        CompoundTag noId = new CompoundTag();
        noId.putBoolean("Powered", true);
        ItemStack missingId = new ItemStack(ModItems.GOLD_DRONE_ITEM.get());
        missingId.set(DataComponents.ENTITY_DATA, CustomData.of(noId));
        ItemStack empty = new ItemStack(ModItems.GOLD_DRONE_ITEM.get());
        empty.set(DataComponents.ENTITY_DATA, CustomData.EMPTY);
        game.give(missingId);
        game.give(empty);

        // After 40 ticks in the inventory, the gold drone id is filled in with Powered kept, and
        // the empty component is removed.
        game.tick(40);
        CompoundTag repaired = missingId.get(DataComponents.ENTITY_DATA).copyTag();
        assertEquals("logisticsdrones:gold_drone", repaired.getString("id"));
        assertTrue(repaired.getBoolean("Powered"));
        assertFalse(empty.has(DataComponents.ENTITY_DATA));
    }
}
