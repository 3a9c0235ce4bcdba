// Stand-in for Minecraft DataComponents: the vanilla item data the mod and the stand-in's items use.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> ENTITY_DATA =
            register("entity_data", DataComponentType.<CustomData>builder().persistent(CustomData.CODEC));
    /** Kept on the stack in play; not saved by this stand-in. */
    public static final DataComponentType<Component> CUSTOM_NAME =
            register("custom_name", DataComponentType.<Component>builder());
    public static final DataComponentType<Integer> DAMAGE =
            register("damage", DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    private static <T> DataComponentType<T> register(String name, DataComponentType.Builder<T> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.parse(name), builder.build());
    }

    private DataComponents() {
    }
}
