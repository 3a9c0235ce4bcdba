package com.calnetor.dronemod.util;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Static helpers about the items of the block at a position, reached through item handlers on its
 * faces or as a plain Container.
 */
public final class ItemAccess {

    /** Extraction asks the bottom face first, as a hopper below the block pulls, then the rest. */
    private static final Direction[] EXTRACT_SIDES = {
            Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
    /** Insertion asks the top face first, as a hopper above the block pushes, then the rest. */
    private static final Direction[] INSERT_SIDES = {
            Direction.UP, Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    private ItemAccess() {}

    public static Direction[] extractSides(Level level, BlockPos pos) {
        // Callers get a copy, so they may reorder or write the array without changing the shared
        // order.
        return EXTRACT_SIDES.clone();
    }

    public static Direction[] insertSides(Level level, BlockPos pos) {
        return INSERT_SIDES.clone();
    }

    /** True when a handler on an extract side, or a plain Container, holds an item that can be taken. */
    public static boolean hasExtractableItems(Level level, BlockPos pos) {
        for (Direction side : extractSides(level, pos)) {
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side);
            if (handler == null) continue;
            for (int i = 0; i < handler.getSlots(); i++) {
                // This is a simulated extract, so nothing is taken. One item coming out is enough
                // to know the slot has something to give.
                if (!handler.extractItem(i, 1, true).isEmpty()) return true;
            }
        }
        // This is reached when no handler offered anything, including blocks that have no handler
        // on any side.
        return level.getBlockEntity(pos) instanceof Container container
                && extractableSlots(container, level, pos).length > 0;
    }

    /** The container's slots that hold items, in slot order. */
    public static int[] extractableSlots(Container container, Level level, BlockPos pos) {
        // Every non-empty slot counts. Unlike the handler path, this does not ask whether the item
        // may be taken.
        return IntStream.range(0, container.getContainerSize())
                .filter(i -> !container.getItem(i).isEmpty())
                .toArray();
    }

    /** The container's slots that accept the stack, in slot order. */
    public static int[] insertableSlots(Container container, ItemStack stack) {
        // canPlaceItem decides whether the slot accepts the item; whether the stack still has room
        // is not checked here.
        return IntStream.range(0, container.getContainerSize())
                .filter(i -> container.canPlaceItem(i, stack))
                .toArray();
    }
}
