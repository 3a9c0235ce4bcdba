// Stand-in for NeoForge PacketDistributor: sends a client payload through its registered codec to the server's handler.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /**
     * Encodes, decodes and handles each payload at once on the calling thread, while NeoForge
     * sends the bytes over the connection for the server to handle later.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = Minecraft.getInstance().player.serverPlayer();
        deliver(payload, sender);
        for (CustomPacketPayload p : payloads) deliver(p, sender);
    }

    /** Written with the codec, read back from the bytes and handed to the handler, as over the wire. */
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, ServerPlayer sender) {
        PayloadRegistrar.Registration<T> registration = PayloadRegistrar.toServer(payload.type());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        @SuppressWarnings("unchecked")
        T typed = (T) payload;
        registration.codec().encode(buf, typed);
        T received = registration.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        registration.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() { return sender; }

            @Override
            public void enqueueWork(Runnable task) { sender.serverLevel().enqueue(task); }
        });
    }

    private PacketDistributor() {
    }
}
