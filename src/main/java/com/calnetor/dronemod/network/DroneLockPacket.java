/*
 * Carries one drone's entity id from client to server and, on the server, toggles that drone's
 * lock for the sender once the drone exists, is within reach and the sender may act on it. The
 * codec rebuilds the record from the wire, and handle queues the checks and the toggle onto the
 * main game thread.
 */
package com.calnetor.dronemod.network;

import com.calnetor.dronemod.entity.DroneEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → Server: "Toggle whether the drone with this entity id is locked for other players."
 */
public record DroneLockPacket(int entityId) implements CustomPacketPayload {

    public static final Type<DroneLockPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("logisticsdrones", "drone_lock"));

    /**
     * The id travels as a VAR_INT, so small entity ids take fewer bytes; on receipt the record
     * constructor rebuilds the packet from it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DroneLockPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, DroneLockPacket::entityId,
                    DroneLockPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player == null || player.level().isClientSide()) return;
            Entity e = player.level().getEntity(entityId);
            if (!(e instanceof DroneEntity drone)) return;
            // Squared distance: 64 allows 8 blocks, so a sender 9 blocks away (81) is ignored.
            if (player.distanceToSqr(drone) > 64.0d) return;
            // Locked drones can only be touched by their owner.
            if (drone.isLockedForOthers() && !drone.isOwner(player)) return;
            drone.tryToggleLock(player);
        });
    }
}
