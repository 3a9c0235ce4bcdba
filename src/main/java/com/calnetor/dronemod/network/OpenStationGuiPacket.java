/*
 * Client-to-server request to open a charge station's menu at a block position. The stream codec
 * writes and reads that position with the buffer's block-pos methods. On the server work queue,
 * handle drops senders that are not server players or are 12 or more blocks from the position,
 * then opens the station's menu when the block entity there is a charge station.
 */
package com.calnetor.dronemod.network;

import com.calnetor.dronemod.block.entity.ChargeStationBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OpenStationGuiPacket(BlockPos stationPos) implements CustomPacketPayload {

    public static final Type<OpenStationGuiPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("logisticsdrones", "open_station_gui"));

    /**
     * ofMember pairs the instance write with the buffer constructor, so both must read and write
     * the same fields in the same order.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenStationGuiPacket> STREAM_CODEC =
            StreamCodec.ofMember(OpenStationGuiPacket::write, OpenStationGuiPacket::new);

    public OpenStationGuiPacket(FriendlyByteBuf buf) {
        this(buf.readBlockPos());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(stationPos);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenStationGuiPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player sender = context.player();
            if (sender instanceof ServerPlayer player) {
                // closerThan is a strict test between block positions, so a station exactly 12
                // blocks away is rejected.
                if (!player.blockPosition().closerThan(packet.stationPos(), 12.0)) {
                    return; // Out of range
                }
                
                BlockEntity be = player.level().getBlockEntity(packet.stationPos());
                if (be instanceof ChargeStationBlockEntity station) {
                    // This overload also sends the station position to the client as the menu's
                    // extra data.
                    player.openMenu(station, packet.stationPos());
                }
            }
        });
    }
}
