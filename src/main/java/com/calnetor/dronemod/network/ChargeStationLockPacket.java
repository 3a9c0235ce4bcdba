/*
 * Carries one charge-station position from client to server and, on the server thread, toggles the
 * lock of the drone bound to that station. The codec writes and reads only the position. The
 * handler acts only when the sender is a server-side player within 12 blocks of the station, and
 * it leaves the ownership rule to the drone's tryToggleLock, which receives the player.
 */
package com.calnetor.dronemod.network;

import com.calnetor.dronemod.block.entity.ChargeStationBlockEntity;
import com.calnetor.dronemod.entity.DroneEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> server: toggles the lock of whichever drone is bound to this
 * charge station.
 */
public record ChargeStationLockPacket(BlockPos stationPos) implements CustomPacketPayload {

    public static final Type<ChargeStationLockPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("logisticsdrones", "charge_station_lock"));

    public static final StreamCodec<FriendlyByteBuf, ChargeStationLockPacket> STREAM_CODEC =
            StreamCodec.ofMember(ChargeStationLockPacket::write, ChargeStationLockPacket::new);

    public ChargeStationLockPacket(FriendlyByteBuf buf) {
        this(buf.readBlockPos());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(stationPos);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ChargeStationLockPacket packet, IPayloadContext context) {
        // enqueueWork defers the body to the main server thread, where block entities are read and
        // the drone is changed.
        context.enqueueWork(() -> {
            var player = context.player();
            if (player == null || player.level().isClientSide()) return;
            // closerThan compares squared distance strictly, so a player exactly 12 blocks away is
            // refused just like one farther off.
            if (!player.blockPosition().closerThan(packet.stationPos(), 12.0)) return;
            var be = player.level().getBlockEntity(packet.stationPos());
            if (be instanceof ChargeStationBlockEntity station) {
                DroneEntity drone = station.getBoundDrone();
                // A station with no bound drone makes the request do nothing.
                if (drone != null) drone.tryToggleLock(player);
            }
        });
    }
}
