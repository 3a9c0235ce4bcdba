// Stand-in for Minecraft Registry: ids to values and back, in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * Registries here are never frozen, so registering works at any time; the game's registries
     * refuse new entries once frozen.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + registry.key.location());
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    /**
     * Every registry here gives null for an unknown id, while the game's block and item registries
     * give air.
     */
    public T get(ResourceLocation id) { return byId.get(id); }
    public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }
    public ResourceLocation getKey(T value) { return byValue.get(value); }
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public Set<ResourceLocation> keySet() { return byId.keySet(); }
    public Set<Map.Entry<ResourceLocation, T>> entrySet() { return byId.entrySet(); }

    /** The holder of a registered value, which knows its id. */
    public Holder.Reference<T> holder(T value) {
        ResourceLocation id = getKey(value);
        if (id == null) throw new IllegalStateException("Not registered in " + key.location() + ": " + value);
        return new Holder.Reference<>(ResourceKey.create(key, id), value);
    }
}
