// Stand-in for Minecraft Item: an item kind, with its properties, default data and the hooks the mod overrides.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    final int maxStackSize;
    final int maxDamage;
    private final Item craftingRemainingItem;
    private final int burnTime;
    final Map<DataComponentType<?>, Object> defaultComponents;
    private IClientItemExtensions clientExtensions;

    public Item(Properties properties) {
        // Kept as plain fields here; in Minecraft stack size and durability are item components,
        // and durability also sets a stack size of one.
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.burnTime = properties.burnTime;
        // Holds only what Properties set; Minecraft's items also get common defaults such as max
        // stack size, rarity, lore and enchantments.
        this.defaultComponents = properties.components;
    }

    @Override
    public Item asItem() { return this; }

    /**
     * Always passes here; Minecraft's item starts eating when it has food data the player can eat.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Lines added under the item's name; a plain item adds none. */
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents,
            TooltipFlag tooltipFlag) {
    }

    /** Called each tick for the item in a player's inventory; a plain item does nothing. */
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
    }

    /** Called once on the client, after registration; a plain item has no client extensions. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    public IClientItemExtensions getClientExtensions() { return clientExtensions; }

    public void setClientExtensions(IClientItemExtensions extensions) { this.clientExtensions = extensions; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath();
    }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    /** Ticks one item burns in a furnace (NeoForge's furnace fuel data); 0 when it is no fuel. */
    public int getBurnTime(ItemStack stack, RecipeType<?> type) { return burnTime; }

    public Item getCraftingRemainingItem() { return craftingRemainingItem; }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() { };
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Item craftingRemainingItem;
        int burnTime;
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        public Properties stacksTo(int size) {
            this.maxStackSize = size;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            return this;
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }

        /** The stand-in's furnace fuel entry for this item. */
        public Properties burnTime(int ticks) {
            this.burnTime = ticks;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
