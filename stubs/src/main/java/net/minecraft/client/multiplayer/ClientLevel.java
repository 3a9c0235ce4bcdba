// Stand-in for Minecraft ClientLevel: the client's view of the server's world, answering isClientSide true; it shares the blocks and block entities and holds its own copy of each entity.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server);
        this.server = server;
        server.setClient(this);
        server.entities().forEach(this::spawn);
    }

    /** Adds an entity made on the client, as the local player is. */
    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        byUuid.put(entity.getUUID(), entity);
    }

    /**
     * A new server entity arrives: a copy made from its type, with its id, UUID, position,
     * rotation, synched data and item stack. A type the client cannot make (another player) has no copy here.
     */
    public void spawn(Entity from) {
        if (entities.containsKey(from.getId())) return;
        Entity copy = from.getType().create(this);
        if (copy == null) return;
        copy.setId(from.getId());
        copy.setUUID(from.getUUID());
        copy.getEntityData().assignValues(from.getEntityData().packAll());
        follow(from, copy);
        addEntity(copy);
    }

    /** After a server tick: the copies of removed entities go; the others take what changed. Nothing ticks the copies. */
    public void update() {
        entities.values().removeIf(copy -> server.getEntity(copy.getId()) == null);
        byUuid.values().removeIf(copy -> server.getEntity(copy.getId()) == null);
        for (Entity from : server.entities()) {
            Entity copy = entities.get(from.getId());
            if (copy == null) continue;
            copy.getEntityData().assignValues(from.getEntityData().packDirty());
            follow(from, copy);
        }
    }

    private static void follow(Entity from, Entity copy) {
        copy.moveTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
        if (from instanceof ItemEntity item && copy instanceof ItemEntity itemCopy
                && !ItemStack.matches(itemCopy.getItem(), item.getItem())) {
            itemCopy.setItem(item.getItem().copy());
        }
    }
}
