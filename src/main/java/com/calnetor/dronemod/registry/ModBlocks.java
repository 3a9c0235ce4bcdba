/*
 * Declares the charge station block in a deferred block register. register attaches that register
 * to the mod event bus.
 */
package com.calnetor.dronemod.registry;

import com.calnetor.dronemod.block.ChargeStationBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("logisticsdrones");

    /**
     * Hardness 3.0 and blast resistance 6.0. The block drops only when mined with the correct
     * tool, and noOcclusion stops it from hiding the faces of neighbouring blocks.
     */
    public static final DeferredBlock<Block> CHARGE_STATION = BLOCKS.register("charge_station",
            () -> new ChargeStationBlock(BlockBehaviour.Properties.of()
                    .strength(3.0f, 6.0f)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()));

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
