// Stand-in for NeoForge Battery: an energy item such as another mod would add, holding its FE on the stack.
package standin;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;

public final class Battery {
    public static final int CAPACITY = 100_000;
    public static final int RATE = 5_000;

    public static final DataComponentType<Integer> ENERGY = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            ResourceLocation.fromNamespaceAndPath("standin", "energy"),
            DataComponentType.<Integer>builder().persistent(com.mojang.serialization.Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT).build());

    public static final Item ITEM = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("standin", "battery"),
            new Item(new Item.Properties().stacksTo(1).component(ENERGY, 0)));

    static {
        Capabilities.EnergyStorage.ITEM.register(ITEM, (stack, context) -> storage(stack));
    }

    /** An energy store over the stack's ENERGY value, written back on every real transfer. */
    private static EnergyStorage storage(ItemStack stack) {
        return new EnergyStorage(CAPACITY, RATE, RATE, stack.getOrDefault(ENERGY, 0)) {
            @Override
            public int receiveEnergy(int toReceive, boolean simulate) {
                int received = super.receiveEnergy(toReceive, simulate);
                if (!simulate) stack.set(ENERGY, energy);
                return received;
            }

            @Override
            public int extractEnergy(int toExtract, boolean simulate) {
                int extracted = super.extractEnergy(toExtract, simulate);
                if (!simulate) stack.set(ENERGY, energy);
                return extracted;
            }
        };
    }

    private Battery() {
    }
}
