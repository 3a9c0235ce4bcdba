// Stand-in for Minecraft Player: hands, inventory, open menu and the messages shown to the player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory;
    private final String name;
    public AbstractContainerMenu containerMenu;
    /** Every chat and action-bar message shown to this player, as resolved text, in order. */
    public final List<String> messages = new ArrayList<>();

    protected Player(Level level, UUID uuid, String name, Inventory shared) {
        super(EntityType.PLAYER, level);
        setUUID(uuid);
        this.name = name;
        this.inventory = shared != null ? shared : new Inventory(this);
    }

    public static AttributeSupplier.Builder createAttributes() { return createLivingAttributes(); }

    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.getItem(Inventory.OFFHAND_SLOT);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.OFFHAND_SLOT, stack);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    /**
     * Both message methods only record the text here; Minecraft's player shows it in chat or on
     * the action bar.
     */
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message.getString()); }
    public void sendSystemMessage(Component message) { messages.add(message.getString()); }

    /** Opens a menu from the server; a client-side player cannot. */
    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
    }

    public void openMenu(MenuProvider provider, BlockPos pos) {
        openMenu(provider, buf -> buf.writeBlockPos(pos));
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        // Left null here, whereas Minecraft's player falls back to its own inventory menu.
        containerMenu = null;
    }

    /** Throws the stack from the player's eyes into the world. */
    public ItemEntity drop(ItemStack stack, boolean thrownFromHand) {
        if (stack.isEmpty()) return null;
        // The entity gets no throw motion, spread or pickup delay, and thrownFromHand is ignored;
        // Minecraft's drop sets all of these.
        ItemEntity item = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }
}
