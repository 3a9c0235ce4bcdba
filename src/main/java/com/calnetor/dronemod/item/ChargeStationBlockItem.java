package com.calnetor.dronemod.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

/**
 * Block item that places the charge station.
 */
public class ChargeStationBlockItem extends BlockItem {

    public ChargeStationBlockItem(Block block, Properties properties) {
        // It adds nothing to BlockItem; it places the given block.
        super(block, properties);
    }
}
