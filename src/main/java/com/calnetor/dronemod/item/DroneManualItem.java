package com.calnetor.dronemod.item;

import com.calnetor.dronemod.client.ManualOpener;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The drone manual; using it opens the paged manual screen on the client.
 */
public class DroneManualItem extends Item {

    public DroneManualItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The screen exists only on the client; the server just reports success.
        if (level.isClientSide) {
            // The manual is opened only inside this client-side branch.
            ManualOpener.open();
        }
        // Success is reported on both sides, so the use ends here on the server as well.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
