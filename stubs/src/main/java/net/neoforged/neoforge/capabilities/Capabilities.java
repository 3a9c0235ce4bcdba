// Stand-in for NeoForge Capabilities: the energy and item-handler capabilities; vanilla containers offer an item handler over their slots.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public final class Capabilities {
    public static final class EnergyStorage {
        public static final BlockCapability<IEnergyStorage, Direction> BLOCK = new BlockCapability<>("energy_block", null);
        public static final ItemCapability<IEnergyStorage, Void> ITEM = new ItemCapability<>("energy_item");

        private EnergyStorage() {
        }
    }

    public static final class ItemHandler {
        /**
         * Any Container gets a plain InvWrapper whatever the side, while NeoForge gives sided
         * vanilla containers a per-face wrapper.
         */
        public static final BlockCapability<IItemHandler, Direction> BLOCK = new BlockCapability<>("item_handler_block",
                (be, side) -> be instanceof Container c ? new InvWrapper(c) : null);

        private ItemHandler() {
        }
    }

    private Capabilities() {
    }
}
