// Stand-in for NeoForge BlockCapability: a capability of blocks, answered by providers registered per block entity type.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {
    private final String name;
    private final ICapabilityProvider<BlockEntity, C, T> fallback;
    private final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();

    BlockCapability(String name, ICapabilityProvider<BlockEntity, C, T> fallback) {
        this.name = name;
        this.fallback = fallback;
    }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void register(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        // Replaces any earlier provider; NeoForge keeps all and returns the first non-null answer.
        providers.put(type, (ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    /** The provider registered for the block entity's type, else what NeoForge gives vanilla blocks, else null. */
    public T getCapability(BlockEntity be, C context) {
        ICapabilityProvider<BlockEntity, C, T> provider = providers.get(be.getType());
        if (provider != null) return provider.getCapability(be, context);
        return fallback == null ? null : fallback.getCapability(be, context);
    }

    @Override
    public String toString() { return name; }
}
