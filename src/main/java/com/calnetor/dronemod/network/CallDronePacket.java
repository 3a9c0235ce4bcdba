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
 * Client -> server: call the drone bound to a nearby charge station.
 * Behavior depends on the drone's current state:
 * <ul>
 *   <li>CHARGING with manual hold: release it from the station.</li>
 *   <li>Anything else: recall it to the station.</li>
 * </ul>
 */
public record CallDronePacket(BlockPos stationPos) implements CustomPacketPayload {

    /**
     * Payload id under the "logisticsdrones" namespace; it must match on client and server or the
     * payload is not recognised.
     */
    public static final Type<CallDronePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("logisticsdrones", "call_drone"));

    /**
     * Wire format is a single block position, written by write and read back by the buffer
     * constructor in the same order.
     */
    public static final StreamCodec<FriendlyByteBuf, CallDronePacket> STREAM_CODEC =
            StreamCodec.ofMember(CallDronePacket::write, CallDronePacket::new);

    public CallDronePacket(FriendlyByteBuf buf) {
        this(buf.readBlockPos());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(stationPos);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CallDronePacket packet, IPayloadContext context) {
        // Packet handlers run off the main thread; enqueueWork moves the world access onto the
        // server thread.
        context.enqueueWork(() -> {
            var player = context.player();
            if (player == null || player.level().isClientSide()) return;
            var level = player.level();
            // Only players within 12 blocks of the station may call its drone, so a client cannot
            // trigger stations it is not near.
            if (!player.blockPosition().closerThan(packet.stationPos(), 12.0)) return;
            var be = level.getBlockEntity(packet.stationPos());
            if (be instanceof ChargeStationBlockEntity station) {
                DroneEntity drone = station.getBoundDrone();
                if (drone == null) return;
                // A locked drone only answers its owner; anyone else's request is dropped without
                // feedback.
                if (drone.isLockedForOthers() && !drone.isOwner(player)) return;
                // Rebinds the drone to the station it was called from before releasing or
                // recalling, so either action uses this position.
                drone.setBoundStationPos(packet.stationPos());
                // Manual-hold drones take another press as a release; everyone
                // else gets recalled.
                if (drone.getState() == DroneEntity.State.CHARGING && drone.isManualHold()) {
                    drone.releaseFromStation();
                } else {
                    drone.recallToStation();
                }
            }
        });
    }
}
