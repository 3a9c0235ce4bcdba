/*
 * A custom crafting recipe that resets a single remote control or drone item placed alone in the
 * grid and hands back a reset copy. matches accepts the grid only when exactly one non-empty stack
 * of count 1 is present and that stack is a remote or a drone. assemble then copies that stack.
 * For a remote it swaps the remote data component for RemoteData.DEFAULT. For a drone it goes
 * through clearDroneRoute, which strips route keys from the stored entity NBT and calls
 * blankStoredRemote to clear the remote kept inside the drone.
 */
package com.calnetor.dronemod.recipe;

import com.calnetor.dronemod.item.DroneItem;
import com.calnetor.dronemod.item.RemoteControlItem;
import com.calnetor.dronemod.item.RemoteData;
import com.calnetor.dronemod.registry.ModDataComponents;
import com.calnetor.dronemod.registry.ModRecipes;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class ResetConfigRecipe extends CustomRecipe {

    // 重置时从无人机实体 NBT 中删除的路线键。
    private static final String[] ROUTE_KEYS = {
            "TargetInputX", "TargetInputY", "TargetInputZ",
            "TargetOutputX", "TargetOutputY", "TargetOutputZ",
            "TargetInputs",
            "LastKnownInputs",
            "LastKnownInputX", "LastKnownInputY", "LastKnownInputZ",
            "LastKnownOutputX", "LastKnownOutputY", "LastKnownOutputZ",
            "HasInput", "HasOutput",
            "ZoneA", "ZoneB"
    };

    public ResetConfigRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // single holds the only non-empty stack seen so far. A second non-empty slot returns false
        // at once, so a drone and a remote in two slots never match.
        ItemStack single = ItemStack.EMPTY;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (!stack.isEmpty()) {
                if (!single.isEmpty()) return false;
                single = stack;
            }
        }
        // An empty grid fails on isEmpty. The count check rejects stacks such as two drones in one
        // slot, which is possible because drone items stack to 16.
        return !single.isEmpty()
                && (single.getItem() instanceof RemoteControlItem || single.getItem() instanceof DroneItem)
                && single.getCount() == 1;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // Relies on matches having accepted the grid, so the first non-empty slot is the lone
        // input. Copying leaves the stack in the grid untouched.
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) continue;
            ItemStack result = stack.copy();
            if (result.getItem() instanceof RemoteControlItem) {
                // The whole remote data value is replaced, not merged, so every setting on the
                // remote returns to the default.
                result.set(ModDataComponents.REMOTE_DATA.get(), RemoteData.DEFAULT);
            } else if (result.getItem() instanceof DroneItem) {
                clearDroneRoute(result);
            }
            return result;
        }
        // Only reached when the grid holds no items.
        return ItemStack.EMPTY;
    }

    /**
     * 重置无人机物品的运输路线。
     *
     * <p>直接修改物品上的实体 NBT（{@link DataComponents#ENTITY_DATA}）：
     * 删除 {@link #ROUTE_KEYS} 中的路线键，并清空无人机内存放的遥控器（{@code RemoteSlot}）
     * 的 remote_data 组件。其余数据保持不变；没有实体数据时不做任何改动。
     */
    private static void clearDroneRoute(ItemStack drone) {
        CustomData data = drone.get(DataComponents.ENTITY_DATA);
        if (data == null || data.isEmpty()) return;
        // Edits a copy of the tag and writes it back as a new CustomData at the end, so the
        // stack's component changes only through the set call.
        CompoundTag tag = data.copyTag();
        for (String key : ROUTE_KEYS) {
            tag.remove(key);
        }
        blankStoredRemote(tag);
        drone.set(DataComponents.ENTITY_DATA, CustomData.of(tag));
    }

    /** 移除 RemoteSlot 中每个物品的 remote_data 组件；组件表变空时一并删除。 */
    private static void blankStoredRemote(CompoundTag droneTag) {
        // getList yields an empty list when RemoteSlot is absent or is not a list of compounds, so
        // the loop then does nothing.
        ListTag remoteSlot = droneTag.getList("RemoteSlot", Tag.TAG_COMPOUND);
        for (int i = 0; i < remoteSlot.size(); i++) {
            // The list and nested getCompound calls return the tags held inside droneTag, so the
            // removals below change droneTag in place and need no write-back.
            CompoundTag itemTag = remoteSlot.getCompound(i);
            // 10 is the NBT type id for a compound tag, the same value as Tag.TAG_COMPOUND.
            if (itemTag.contains("components", 10)) {
                CompoundTag components = itemTag.getCompound("components");
                // The key is the full id of the remote_data component registered in
                // ModDataComponents under the logisticsdrones namespace.
                components.remove("logisticsdrones:remote_data");
                if (components.isEmpty()) {
                    itemTag.remove("components");
                }
            }
        }
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Any grid with at least one cell qualifies, including the 2x2 player inventory grid.
        return width * height >= 1;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.RESET_CONFIG.get();
    }
}
