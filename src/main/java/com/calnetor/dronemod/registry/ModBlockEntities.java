/*
 * Registers one block entity type, the charge station's, in the logisticsdrones namespace. The
 * type is built from ChargeStationBlockEntity's constructor and the charge station block from
 * ModBlocks. register must be given the mod event bus for the entry to be created, and the block
 * is looked up only when the supplier runs.
 */
package com.calnetor.dronemod.registry;

import com.calnetor.dronemod.block.entity.ChargeStationBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "logisticsdrones");

    public static final Supplier<BlockEntityType<ChargeStationBlockEntity>> CHARGE_STATION =
            BLOCK_ENTITIES.register("charge_station",
                    () -> BlockEntityType.Builder.of(ChargeStationBlockEntity::new,
                            ModBlocks.CHARGE_STATION.get()).build(null));

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
