/*
 * Places a tiered drone entity when a player right-clicks a block on the server, and keeps the
 * stack's entity data component usable. Each tier has its own item instance holding an entity type
 * supplier and a DroneTier. repairEntityData runs every 40 game ticks while the stack sits in an
 * inventory, and once more before each placement, so the stack reaches spawn with an id naming
 * this item's entity type. useOn spawns one block out from the clicked face and may set the owner.
 * It binds and docks the drone when the clicked block is a charge station clicked on its top face,
 * and otherwise clears any bound station. It then consumes one item.
 */
package com.calnetor.dronemod.item;

import com.calnetor.dronemod.block.entity.ChargeStationBlockEntity;
import com.calnetor.dronemod.client.DroneItemRenderer;
import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.entity.DroneTier;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * 无人机物品。
 *
 * <p>设计要点：
 * <ul>
 *   <li>每等级独立 Item 实例，直接持 {@code Supplier<EntityType<? extends DroneEntity>>} + {@link DroneTier}。</li>
 *   <li>{@link #useOn(UseOnContext)}：服务端玩家右键方块 → 在被点面外一格 spawn DroneEntity，消耗 1 个物品；
 *       右键充电站顶面时直接与充电站绑定并停靠。</li>
 *   <li>{@link #appendHoverText}：悬停 tooltip 给个用法提示。</li>
 * </ul>
 */
public class DroneItem extends Item {
    /**
     * Resolved with get() at each spawn or repair, not in the constructor.
     */
    private final Supplier<? extends EntityType<? extends DroneEntity>> entityTypeSupplier;
    /**
     * Within this class only the tooltip reads it: STONE picks its own translation key.
     */
    private final DroneTier tier;

    public DroneItem(Properties properties, Supplier<? extends EntityType<? extends DroneEntity>> entityTypeSupplier,
            DroneTier tier) {
        super(properties);
        this.entityTypeSupplier = entityTypeSupplier;
        this.tier = tier;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents,
            TooltipFlag tooltipFlag) {
        // Stone Drone 用专属 tooltip；其它等级共用通用句。
        String tipKey = (this.tier == DroneTier.STONE)
                ? "item.logisticsdrones.stone_drone.tooltip"
                : "item.logisticsdrones.drone.tooltip";
        tooltipComponents.add(Component.translatable(tipKey));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // getCustomRenderer builds a new DroneItemRenderer on every call instead of caching one.
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return new DroneItemRenderer();
            }
        });
    }

    /**
     * 修复物品上的 entity data（{@link DataComponents#ENTITY_DATA}）。
     *
     * <p>无人机实体种族固定，物品的 id 永远该指向自己那条实体。空的 entity data 整项删掉；
     * 缺 id 时**原地**补回来，其它字段不动。幂等。</p>
     */
    public void repairEntityData(ItemStack stack) {
        // Three cases. A missing component leaves the stack alone. An empty component is removed.
        // A tag with other keys but no string id gains the registry location of the supplied type,
        // and every other key is kept.
        CustomData ed = stack.get(DataComponents.ENTITY_DATA);
        if (ed == null) return;            // 普通无人机物品：本就不带 entity data
        if (ed.isEmpty()) {                // 空残桩 → 整项删掉，退化为普通物品
            stack.remove(DataComponents.ENTITY_DATA);
            return;
        }
        // copyTag returns a copy, so the added id only takes effect once a new CustomData is set
        // back on the stack.
        CompoundTag tag = ed.copyTag();
        // An id stored as a non-string tag fails this check and is replaced by putString.
        if (tag.contains("id", CompoundTag.TAG_STRING)) return;   // id 健在，不动任何其它字段
        tag.putString("id", this.entityTypeSupplier.get().builtInRegistryHolder().key().location().toString());
        stack.set(DataComponents.ENTITY_DATA, CustomData.of(tag));
    }

    /**
     * 周期性体检：背包里带损坏 entity data 的无人机物品运行中也会被修好。
     * 不逐 tick 跑，按游戏时间每 40 tick 一次，开销可忽略。
     */
    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // Runs on the server only, on game ticks divisible by 40: game time 120 runs it, and 121
        // to 159 do not.
        if (!level.isClientSide && level.getGameTime() % 40L == 0L) {
            this.repairEntityData(stack);
        }
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // The client only reports SUCCESS; spawning, binding and shrinking the stack happen on the
        // server.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }
        ItemStack itemStack = context.getItemInHand();
        // 部署前先原地纠正损坏的 entity data。
        this.repairEntityData(itemStack);
        BlockPos blockPos = context.getClickedPos();
        Direction direction = context.getClickedFace();
        // 在被点方块的被点面之外一格放生实体。
        BlockPos spawnPos = blockPos.relative(direction);
        EntityType<? extends DroneEntity> entityType = this.entityTypeSupplier.get();
        // 向上偏移 Y；生成位置与被点方块不同时再额外偏移。
        Entity spawned = entityType.spawn(serverLevel, itemStack, context.getPlayer(), spawnPos,
                MobSpawnType.SPAWN_EGG, true, !Objects.equals(blockPos, spawnPos));
        // On a null spawn result the method returns FAIL before any event or consumption, so the
        // stack keeps its count.
        if (spawned == null) {
            return InteractionResult.FAIL;
        }
        // spawn 完成后把实体精确放在中心并抬高 0.1；owner 设为右键玩家。
        spawned.moveTo(spawnPos.getX() + 0.5, spawnPos.getY() + 0.1, spawnPos.getZ() + 0.5,
                context.getRotation(), 0);
        // The owner is only assigned when spawn left it unset and the context has a player; with a
        // null player the drone stays ownerless.
        if (spawned instanceof DroneEntity drn && drn.getOwnerUUID() == null && context.getPlayer() != null) {
            drn.setOwner(context.getPlayer().getUUID());
        }
        // 右键充电站顶面时绑定 Drone 与 Station，并让 Drone 直接停靠。
        // 其它情况只 spawn 一个无绑定 Drone。
        BlockEntity be = serverLevel.getBlockEntity(blockPos);
        // The station check looks at the clicked block, which sits directly below spawnPos. A
        // station clicked on its side gets a drone with no binding.
        if (direction == Direction.UP && be instanceof ChargeStationBlockEntity station
                && spawned instanceof DroneEntity drn) {
            station.bindDrone(drn);
            drn.dockAtStation();
        } else if (spawned instanceof DroneEntity drn) {
            // 防御性：确保没绑到无关方块。
            drn.setBoundStationPos(null);
        }
        // The event and the item consumption happen only after a successful spawn and the binding
        // step.
        level.gameEvent(context.getPlayer(), GameEvent.ENTITY_PLACE, spawnPos);
        itemStack.shrink(1);
        return InteractionResult.CONSUME;
    }
}
