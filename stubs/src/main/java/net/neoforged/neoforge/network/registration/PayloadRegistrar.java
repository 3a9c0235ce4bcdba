// Stand-in for NeoForge PayloadRegistrar: records each payload type with its stream codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
    }

    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new LinkedHashMap<>();

    /** The version and optional flags are checked against a remote side's, which the stand-in's one client always matches. */
    public PayloadRegistrar(String version) {
    }

    /**
     * Ignores the version; NeoForge returns a new registrar carrying it.
     */
    public PayloadRegistrar versioned(String version) { return this; }

    public PayloadRegistrar optional() { return this; }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (TO_SERVER.putIfAbsent(type.id(), new Registration<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
        return this;
    }

    /** The client-to-server payload types, in registration order. */
    public static Set<ResourceLocation> toServerTypes() { return TO_SERVER.keySet(); }

    /** Throws for a type that was never registered. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> Registration<T> toServer(CustomPacketPayload.Type<?> type) {
        Registration<?> registration = TO_SERVER.get(type.id());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + type.id());
        return (Registration<T>) registration;
    }
}
