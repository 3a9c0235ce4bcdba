package com.calnetor.dronemod;

import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.gui.FilterMenu;
import com.calnetor.dronemod.item.RemoteData;
import com.calnetor.dronemod.registry.ModItems;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import standin.Game;

/** Player actions the tests share, made through the stand-in's driver. */
final class Play {
    private Play() {
    }

    /** Holds the stack in the main hand. */
    static ItemStack hold(Game game, ItemStack stack) {
        // give returns the inventory slot the stack went into, which select makes the held slot.
        game.select(game.give(stack));
        return stack;
    }

    /** Uses a drone item on the top face of {@code ground} and returns the drone that appears. */
    static DroneEntity deploy(Game game, Item droneItem, BlockPos ground) {
        hold(game, new ItemStack(droneItem));
        game.useOn(ground, Direction.UP);
        return newestDrone(game);
    }

    /**
     * The live drone with the highest entity id, which is the latest created, or null when there
     * is none; deploy relies on this.
     */
    static DroneEntity newestDrone(Game game) {
        return game.level.entities().stream().filter(e -> e instanceof DroneEntity && !e.isRemoved())
                .map(e -> (DroneEntity) e).max(Comparator.comparingInt(DroneEntity::getId)).orElse(null);
    }

    /**
     * Stacks go into slots 0, 1, 2 and so on in order; with none the chest stays empty.
     */
    static Container chest(Game game, BlockPos pos, ItemStack... contents) {
        game.place(pos, Blocks.CHEST);
        Container chest = (Container) game.level.getBlockEntity(pos);
        for (int i = 0; i < contents.length; i++) chest.setItem(i, contents[i]);
        return chest;
    }

    /**
     * Sums the counts over all slots; 0 when the item is absent.
     */
    static int count(Container c, Item item) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) if (c.getItem(i).is(item)) n += c.getItem(i).getCount();
        return n;
    }

    /** A remote configured by sneak-using it: the inputs in INPUT mode, then the output in OUTPUT mode. */
    static ItemStack remote(Game game, List<BlockPos> inputs, BlockPos output) {
        ItemStack remote = hold(game, new ItemStack(ModItems.REMOTE_CONTROL.get()));
        game.shift(true);
        for (BlockPos in : inputs) game.useOn(in, Direction.UP);
        // A sneaking use in the air moves a fresh remote from INPUT to OUTPUT mode, so the next
        // block becomes the output and the remote is left in OUTPUT mode.
        game.use();
        game.useOn(output, Direction.UP);
        game.shift(false);
        return remote;
    }

    /** Shift-clicks the player's inventory slot {@code invSlot} on the open container screen. */
    static void shiftClickInventory(Game game, int invSlot) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Minecraft.getInstance().screen;
        // Menu slot numbers differ from inventory indices, so the slot is found by its container
        // and index.
        Slot slot = screen.getMenu().slots.stream()
                .filter(s -> s.container instanceof Inventory && s.getContainerSlot() == invSlot).findFirst().orElseThrow();
        game.shift(true);
        // Adding 8 aims at the middle of the 16-pixel slot.
        game.click(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8);
        game.shift(false);
    }

    /** Opens the drone's menu and shift-clicks each stack in from the inventory, then closes it. */
    static void install(Game game, DroneEntity drone, ItemStack... stacks) {
        game.interact(drone);
        // slotOf finds a stack already in the inventory, so one given earlier is not given twice.
        for (ItemStack stack : stacks) shiftClickInventory(game, slotOf(game, stack));
        game.press(256);
    }

    /** A filter upgrade set, through its screen, to a whitelist of one item of each kind. */
    static ItemStack filter(Game game, Item... kinds) {
        ItemStack filter = hold(game, new ItemStack(ModItems.FILTER_UPGRADE.get()));
        game.shift(true);
        game.use();
        game.shift(false);
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Minecraft.getInstance().screen;
        for (int i = 0; i < kinds.length; i++) {
            // Reads the given slot as sitting FILTER_SLOTS + 27 into the menu, which holds for
            // hotbar slots in the usual player inventory layout.
            Slot inv = screen.getMenu().getSlot(FilterMenu.FILTER_SLOTS + 27 + game.give(new ItemStack(kinds[i])));
            // The first click takes the stack on the cursor; the second puts it on filter slot i.
            game.click(screen.getGuiLeft() + inv.x + 8, screen.getGuiTop() + inv.y + 8);
            Slot ghost = screen.getMenu().getSlot(i);
            game.click(screen.getGuiLeft() + ghost.x + 8, screen.getGuiTop() + ghost.y + 8);
        }
        game.press(256);
        return filter;
    }

    /** The inventory slot holding this very stack, after giving it when it is not there yet. */
    static int slotOf(Game game, ItemStack stack) {
        Inventory inv = game.player.getInventory();
        // Compared by identity, so an equal stack elsewhere does not count.
        for (int i = 0; i < inv.getContainerSize(); i++) if (inv.getItem(i) == stack) return i;
        return game.give(stack);
    }

    /**
     * Null for a stack without the component.
     */
    static RemoteData data(ItemStack remote) {
        return remote.get(com.calnetor.dronemod.registry.ModDataComponents.REMOTE_DATA.get());
    }
}
