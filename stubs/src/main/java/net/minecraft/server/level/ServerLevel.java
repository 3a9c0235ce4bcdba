// Stand-in for Minecraft ServerLevel: the world that ticks (packet work, entities, block entities, inventories, the client's entity copies, menus) and saves.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final List<Runnable> pendingWork = new ArrayList<>();
    private ClientLevel client;

    public ServerLevel(int floorY) {
        super(floorY);
    }

    public Entity getEntity(UUID id) { return byUuid.get(id); }

    /** The client's view, which is sent each entity as it is added and the entities' changes after each tick. */
    public void setClient(ClientLevel client) { this.client = client; }

    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        if (client != null) client.spawn(entity);
        // This always returns true, whereas Minecraft returns false when an entity with the same
        // UUID is already present.
        return true;
    }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public List<ServerPlayer> players() {
        // This builds a new list on each call, whereas Minecraft returns the level's own player
        // list.
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /** Particles are accepted and dropped; no player is sent any. */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // Minecraft returns the number of players it sent the particles to.
        return 0;
    }

    /** Work handed over by the network, run at the start of the next tick. */
    public void enqueue(Runnable work) { pendingWork.add(work); }

    public void tick() {
        store.gameTime++;
        List<Runnable> work = new ArrayList<>(pendingWork);
        pendingWork.clear();
        work.forEach(Runnable::run);
        for (Entity e : entities()) if (!e.isRemoved()) e.tick();
        for (BlockEntity be : blockEntities()) if (!be.isRemoved()) tickBlockEntity(be);
        for (ServerPlayer p : players()) {
            Inventory inv = p.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack stack = inv.getItem(i);
                if (!stack.isEmpty()) stack.getItem().inventoryTick(stack, this, p, i, i == inv.selected);
            }
        }
        entities.values().removeIf(Entity::isRemoved);
        byUuid.values().removeIf(Entity::isRemoved);
        if (client != null) client.update();
        for (ServerPlayer p : players()) p.tickMenu();
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = be.getBlockState();
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntityTicker<T> ticker = eb.getTicker(this, state, (BlockEntityType<T>) be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }

    /** Placed blocks, block entities and entities other than players, with the game time. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("FloorY", store.floorY);
        tag.putLong("Time", store.gameTime);
        ListTag blocks = new ListTag();
        store.blocks.forEach((pos, state) -> {
            CompoundTag b = new CompoundTag();
            b.putLong("Pos", pos.asLong());
            b.putString("Block", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            BlockEntity be = getBlockEntity(pos);
            if (be != null) b.put("Data", be.saveWithoutMetadata(RegistryAccess.BUILT_IN));
            blocks.add(b);
        });
        tag.put("Blocks", blocks);
        ListTag entities = new ListTag();
        for (Entity e : entities()) {
            if (e instanceof Player || e.isRemoved()) continue;
            CompoundTag t = e.saveWithoutId(new CompoundTag());
            t.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString());
            entities.add(t);
        }
        tag.put("Entities", entities);
        return tag;
    }

    /** A new level holding what {@link #save} wrote. */
    public static ServerLevel load(CompoundTag tag) {
        ServerLevel level = new ServerLevel(tag.getInt("FloorY"));
        level.store.gameTime = tag.getLong("Time");
        for (Tag t : tag.getList("Blocks", Tag.TAG_COMPOUND)) {
            CompoundTag b = (CompoundTag) t;
            BlockPos pos = BlockPos.of(b.getLong("Pos"));
            level.setBlock(pos, BuiltInRegistries.BLOCK.get(ResourceLocation.parse(b.getString("Block"))).defaultBlockState(), 3);
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) be.loadWithComponents(b.getCompound("Data"), RegistryAccess.BUILT_IN);
        }
        for (Tag t : tag.getList("Entities", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            EntityType.byString(e.getString("id")).map(type -> type.create(level)).ifPresent(entity -> {
                entity.load(e);
                level.addFreshEntity(entity);
            });
        }
        return level;
    }
}
