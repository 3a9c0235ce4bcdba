// Stand-in for Minecraft Level: the blocks and block entities of one world, read by the server level and its client view alike, and each side's own entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    public final boolean isClientSide;
    protected final Store store;
    /** This side's entities: the server's own, or the client view's copies. */
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected final Map<UUID, Entity> byUuid = new HashMap<>();

    /** One world's blocks, block entities and time; the server level owns it and the client view reads the same one. */
    protected static final class Store {
        public final int floorY;
        public final Map<BlockPos, BlockState> blocks = new HashMap<>();
        public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        public long gameTime;

        Store(int floorY) {
            this.floorY = floorY;
        }
    }

    /** A server world with a stone floor at {@code floorY}. */
    protected Level(int floorY) {
        this.isClientSide = false;
        this.store = new Store(floorY);
    }

    /** A client view of {@code server}'s world. */
    protected Level(Level server) {
        this.isClientSide = true;
        // The client view shares this store and sees block changes at once; Minecraft's client
        // learns them by packets.
        this.store = server.store;
    }

    public boolean isClientSide() { return isClientSide; }

    /** What was placed at {@code pos}; otherwise stone on the flat floor, air elsewhere. */
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = store.blocks.get(pos);
        if (state != null) return state;
        return (pos.getY() == store.floorY ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /**
     * Loaded means within build height here; Minecraft also needs the chunk to be loaded.
     */
    public boolean isLoaded(BlockPos pos) { return pos.getY() >= MIN_Y && pos.getY() < MAX_Y; }

    /** Replaces the block; the old block entity goes and an entity block makes a new one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isLoaded(pos)) return false;
        BlockEntity old = store.blockEntities.remove(pos);
        if (old != null) old.setRemoved();
        store.blocks.put(pos, state);
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                store.blockEntities.put(pos, be);
            }
        }
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return store.blockEntities.get(pos); }

    public Collection<BlockEntity> blockEntities() { return new ArrayList<>(store.blockEntities.values()); }

    public Entity getEntity(int id) { return entities.get(id); }

    public List<Entity> entities() { return new ArrayList<>(entities.values()); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public Player getPlayerByUUID(UUID id) { return byUuid.get(id) instanceof Player p ? p : null; }

    public boolean addFreshEntity(Entity entity) {
        // A repeated UUID replaces the earlier entry and still gives true; Minecraft's server
        // refuses it.
        entities.put(entity.getId(), entity);
        byUuid.put(entity.getUUID(), entity);
        return true;
    }

    public long getGameTime() { return store.gameTime; }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity be = getBlockEntity(pos);
        return be == null ? null : capability.getCapability(be, context);
    }

    /** Sounds are accepted and dropped. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    /** Game events are accepted and dropped. */
    public void gameEvent(Entity source, GameEvent event, BlockPos pos) {
    }
}
