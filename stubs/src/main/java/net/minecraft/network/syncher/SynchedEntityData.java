// Stand-in for Minecraft SynchedEntityData: an entity's synced fields; a changed value is marked dirty until it is packed for the client's copy.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

public final class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Map<Integer, Object> values;
    private final Set<Integer> dirty = new HashSet<>();

    private SynchedEntityData(Map<Integer, Object> values) {
        this.values = values;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        // One counter numbers every class's fields; Minecraft numbers them per class.
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Undefined entity data " + key.id());
        return (T) values.get(key.id());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        // The entity gets no onSyncedDataUpdated call here, unlike Minecraft.
        if (Objects.equals(get(key), value)) return;
        values.put(key.id(), value);
        dirty.add(key.id());
    }

    /** Every value, as sent with a new entity. */
    public Map<Integer, Object> packAll() { return pack(values.keySet()); }

    /** The values changed since the last pack, as sent after a tick; they are no longer dirty. */
    public Map<Integer, Object> packDirty() {
        Map<Integer, Object> packed = pack(dirty);
        dirty.clear();
        return packed;
    }

    private Map<Integer, Object> pack(Set<Integer> ids) {
        Map<Integer, Object> packed = new HashMap<>();
        for (Integer id : ids) packed.put(id, values.get(id));
        return packed;
    }

    /** Takes the values received for the client's copy. */
    public void assignValues(Map<Integer, Object> received) { values.putAll(received); }

    public static final class Builder {
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(Entity entity) {
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate entity data " + key.id());
            values.put(key.id(), value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(values); }
    }
}
