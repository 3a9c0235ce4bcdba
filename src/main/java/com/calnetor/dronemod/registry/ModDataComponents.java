/*
 * Registers two item data component types, remote_data and filter_data, in the logisticsdrones
 * namespace. Each has a codec for saving with the item stack and a stream codec for syncing to
 * clients. ModItems gives every new remote control a default remote_data value.
 */
package com.calnetor.dronemod.registry;

import com.calnetor.dronemod.item.FilterData;
import com.calnetor.dronemod.item.RemoteData;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModDataComponents {

    public static final DeferredRegister<DataComponentType<?>> REGISTER =
        DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "logisticsdrones");

    /**
     * ResetConfigRecipe both sets this component on remotes and strips it by its string key
     * logisticsdrones:remote_data from remotes stored in drone NBT.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RemoteData>> REMOTE_DATA =
        REGISTER.register("remote_data", () -> DataComponentType.<RemoteData>builder()
            .persistent(RemoteData.CODEC)
            .networkSynchronized(RemoteData.STREAM_CODEC)
            .build());

    /**
     * Uses the codec pair from FilterData, in the same pattern as remote_data.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<FilterData>> FILTER_DATA =
        REGISTER.register("filter_data", () -> DataComponentType.<FilterData>builder()
            .persistent(FilterData.CODEC)
            .networkSynchronized(FilterData.STREAM_CODEC)
            .build());

    public static void register(IEventBus bus) {
        REGISTER.register(bus);
    }
}
