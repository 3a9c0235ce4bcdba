/*
 * Checks placing a drone from its item. One test uses the item on the floor and checks the drone's
 * tier, position and owner and how many items are left. The other places a drone against a charge
 * station while sneaking, then checks that the drone and the station record each other and that
 * the drone stays docked and charging.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnetor.dronemod.block.entity.ChargeStationBlockEntity;
import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.entity.DroneTier;
import com.calnetor.dronemod.registry.ModBlocks;
import com.calnetor.dronemod.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Game;

class DeployTest {

    @Test
    void aDroneItemDeploysItsTierOneBlockOutFromTheFaceForThePlayer() {
        Game game = Game.start();
        ItemStack stack = Play.hold(game, new ItemStack(ModItems.IRON_DRONE_ITEM.get(), 3));
        // Using the item on the UP face of a floor block at FLOOR_Y puts the drone at FLOOR_Y + 1,
        // and the stack of three drops to 2.
        game.useOn(new BlockPos(3, Game.FLOOR_Y, 3), Direction.UP);

        DroneEntity drone = Play.newestDrone(game);
        assertEquals(DroneTier.IRON, drone.getTier());
        assertEquals(new BlockPos(3, Game.FLOOR_Y + 1, 3), drone.blockPosition());
        assertEquals(game.player.getUUID(), drone.getOwnerUUID());
        assertEquals(2, stack.getCount());
    }

    @Test
    void onTopOfAChargeStationTheDroneIsBoundAndDocked() {
        Game game = Game.start();
        // The station sits one block above the floor, so the drone is deployed against the station
        // block itself.
        BlockPos stationPos = new BlockPos(3, Game.FLOOR_Y + 1, 3);
        game.place(stationPos, ModBlocks.CHARGE_STATION.get());
        // Sneaking, so the station's own use (its menu) gives way to the item.
        game.shift(true);
        DroneEntity drone = Play.deploy(game, ModItems.STONE_DRONE_ITEM.get(), stationPos);

        ChargeStationBlockEntity station = (ChargeStationBlockEntity) game.level.getBlockEntity(stationPos);
        assertEquals(stationPos, drone.getBoundStationPos());
        assertEquals(drone.getUUID(), station.getBoundDroneId());
        assertEquals(DroneEntity.State.CHARGING, drone.getState());
        assertTrue(drone.isManualHold());
        // Twenty ticks later the drone must still be charging and parked, not leaving the station.
        game.tick(20);
        assertEquals(DroneEntity.State.CHARGING, drone.getState());
        assertTrue(drone.isParkedAtStation());
    }
}
