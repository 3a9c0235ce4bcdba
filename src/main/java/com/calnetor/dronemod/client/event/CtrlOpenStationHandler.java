/*
 * Intercepts a main-hand right click on a charge station block while Ctrl is held, on the client
 * only. It sends the server an OpenStationGuiPacket carrying the clicked position, then cancels
 * the click.
 */
package com.calnetor.dronemod.client.event;

import com.calnetor.dronemod.block.ChargeStationBlock;
import com.calnetor.dronemod.network.OpenStationGuiPacket;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "logisticsdrones", value = Dist.CLIENT)
public class CtrlOpenStationHandler {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!event.getLevel().isClientSide) return;
        // The event fires once per hand, so without this check the packet would be sent twice for
        // one click.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!Screen.hasControlDown()) return;

        BlockPos pos = event.getPos();
        if (!(event.getLevel().getBlockState(pos).getBlock() instanceof ChargeStationBlock)) return;

        PacketDistributor.sendToServer(new OpenStationGuiPacket(pos));
        // Cancelling with SUCCESS stops the block's normal use and the held item's use for this
        // click.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}
