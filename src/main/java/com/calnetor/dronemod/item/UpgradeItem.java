/*
 * Implements every drone upgrade item as a single class, with the variant chosen by the Type
 * passed at construction. Only the FILTER variant reacts to a sneaking right-click. On the server
 * it reads the stack's FILTER_DATA, fills a 16-slot container from it, and opens a FilterMenu over
 * that container. Each later change to the container rebuilds the filter list and writes it back
 * to the same stack. Tooltips add one or two translated lines depending on Type.
 */
package com.calnetor.dronemod.item;

import com.calnetor.dronemod.gui.FilterMenu;
import com.calnetor.dronemod.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** 无人机升级物品。类型通过枚举区分直接用同一个 Java 类注册。 */
public class UpgradeItem extends Item {

    /**
     * Fixed for each registered instance; it selects both the use behaviour and the tooltip lines.
     */
    private final Type type;

    public enum Type {
        SPEED,
        CAPACITY,
        AUTO_RETURN,
        MAGNET,
        FILTER
    }

    public UpgradeItem(Type type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // 过滤升级：潜行右键打开过滤设置界面（菜单来源位置固定传 -1，表示手持物品本身）
        if (type == Type.FILTER && player.isShiftKeyDown()) {
            // Only the server builds the container and opens the menu; the client only returns the
            // sided result.
            if (!level.isClientSide) {
                // This snapshot is read once when the menu opens; the three flags passed to the
                // menu and to the client buffer come from it.
                FilterData data = stack.getOrDefault(ModDataComponents.FILTER_DATA.get(),
                        FilterData.DEFAULT);
                // 16 个 ghost 槽的容器；内容每次改动都写回物品的 FILTER_DATA
                final SimpleContainer container = new SimpleContainer(FilterData.SLOT_COUNT) {
                    // SimpleContainer.setItem calls setChanged, so the fill loop below rewrites
                    // the item once per slot. The last write holds all of the slots.
                    @Override
                    public void setChanged() {
                        super.setChanged();
                        // 优先用手中的物品；手中已不是原来那个物品时，到背包里找原来那个物品
                        ItemStack held = player.getItemInHand(hand);
                        // If the held item changed while the menu was open, writes go to the
                        // original stack, found by identity in the inventory; when it is not
                        // found, nothing is written.
                        if (held != stack) {
                            held = ItemStack.EMPTY;
                            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                                ItemStack s = player.getInventory().getItem(i);
                                if (s == stack) { held = s; break; }
                            }
                        }
                        // 每个非空槽取数量为 1 的副本作为过滤条目
                        List<ItemStack> ghosts = new ArrayList<>();
                        // Empty slots are skipped, so the saved list is compacted. For example, if
                        // only slot 3 holds stone, the list is [stone].
                        for (int i = 0; i < FilterData.SLOT_COUNT; i++) {
                            ItemStack g = getItem(i);
                            if (!g.isEmpty()) {
                                ghosts.add(g.copyWithCount(1));
                            }
                        }
                        // The current value is read from the target stack so that withFilters
                        // starts from its present data, not from the snapshot taken at open time.
                        FilterData cur = held.getOrDefault(ModDataComponents.FILTER_DATA.get(),
                                FilterData.DEFAULT);
                        FilterData updated = cur.withFilters(ghosts);
                        if (!held.isEmpty()) held.set(ModDataComponents.FILTER_DATA.get(), updated);
                    }
                };
                // The loop below indexes up to SLOT_COUNT - 1, so asGhostSlots must return at
                // least SLOT_COUNT entries.
                List<ItemStack> ghosts = data.asGhostSlots();
                for (int i = 0; i < FilterData.SLOT_COUNT; i++) {
                    container.setItem(i, ghosts.get(i));
                }
                player.openMenu(new MenuProvider() {
                    @Override
                    public Component getDisplayName() {
                        return Component.translatable("gui.logisticsdrones.filter.title");
                    }
                    @Override
                    public AbstractContainerMenu createMenu(
                            int windowId,
                            Inventory inv,
                            Player p
                    ) {
                        // The menu wraps the same container instance, so slot edits made in the
                        // menu reach the setChanged override above.
                        return new FilterMenu(
                                windowId, inv, container, -1,
                                data.whitelist(), data.matchNbt(), data.matchDamage());
                    }
                }, buf -> {
                    // This is extra data for building the menu on the client: an int, then three
                    // booleans, matching the server-side constructor arguments.
                    buf.writeInt(-1);
                    buf.writeBoolean(data.whitelist());
                    buf.writeBoolean(data.matchNbt());
                    buf.writeBoolean(data.matchDamage());
                });
            }
            // Success is reported on both sides, so the sneaking use is consumed even on the
            // client, where nothing is opened.
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        // Every other type, and FILTER without sneaking, uses the default Item behaviour.
        return super.use(level, player, hand);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // Each Type has a case here; MAGNET and FILTER add a second line.
        switch (type) {
            case SPEED -> tooltipComponents.add(Component.translatable("item.logisticsdrones.speed_upgrade.tooltip"));
            case CAPACITY -> tooltipComponents.add(Component.translatable("item.logisticsdrones.capacity_upgrade.tooltip"));
            case AUTO_RETURN -> tooltipComponents.add(Component.translatable("item.logisticsdrones.auto_return_module.tooltip"));
            case MAGNET -> {
                tooltipComponents.add(Component.translatable("item.logisticsdrones.magnet_upgrade.tooltip"));
                tooltipComponents.add(Component.translatable("item.logisticsdrones.magnet_upgrade.tooltip.zone"));
            }
            case FILTER -> {
                tooltipComponents.add(Component.translatable("item.logisticsdrones.filter_upgrade.tooltip"));
                tooltipComponents.add(Component.translatable("item.logisticsdrones.filter_upgrade.tooltip.hint"));
            }
        }
    }
}
