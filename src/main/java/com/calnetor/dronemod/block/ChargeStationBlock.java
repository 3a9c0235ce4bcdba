package com.calnetor.dronemod.block;

import com.calnetor.dronemod.block.entity.ChargeStationBlockEntity;
import com.calnetor.dronemod.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The charge station block: holds a ChargeStationBlockEntity, ticks it on the server and opens its
 * menu when a player uses it.
 */
public class ChargeStationBlock extends Block implements EntityBlock {

    public ChargeStationBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChargeStationBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server ticks the station; the client reads its state through the menu.
        if (level.isClientSide || type != ModBlockEntities.CHARGE_STATION.get()) return null;
        // The cast holds because the check above returns null for every type but the charge
        // station's own.
        return (lvl, pos, st, be) -> ((ChargeStationBlockEntity) be).tick(lvl, pos, st);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        // The position goes with the menu so the client-side menu finds the same block entity, as
        // OpenStationGuiPacket does.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof ChargeStationBlockEntity station) {
            // Only the server opens the menu. The position it passes is what the client-side
            // ChargeStationMenu constructor reads back to find the same station.
            player.openMenu(station, pos);
        }
        // Success is reported on both sides, so the use is not passed on even when the position
        // holds no station.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
