package com.calnetor.dronemod.network;

import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.gui.FilterMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → Server: "Open the Filter GUI for the drone with this entity id."
 *
 * <p>The handler requires the drone to have a Filter Upgrade, enforces
 * lock-ownership rules and then opens a {@link FilterMenu} container on the
 * player.</p>
 */
public record OpenFilterPacket(int entityId) implements CustomPacketPayload {

    public static final Type<OpenFilterPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("logisticsdrones", "open_filter"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenFilterPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, OpenFilterPacket::entityId,
                    OpenFilterPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Runs on the network thread, so all world access is deferred into enqueueWork; the checks
     * below run in order and any failure drops the request silently.
     */
    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // Only the logical server may open the menu; a client-side context player is ignored.
            if (player == null || player.level().isClientSide()) return;
            Entity e = player.level().getEntity(entityId);
            if (!(e instanceof DroneEntity drone)) return;
            // 64.0 is a squared distance, so the player must be within 8 blocks of the drone.
            if (player.distanceToSqr(drone) > 64.0d) return;
            // The upgrade is checked on the server as well, so a client that skips its own check
            // still cannot open the GUI.
            if (!drone.hasFilterUpgrade()) return;
            // Locked drones can only be touched by their owner.
            if (drone.isLockedForOthers() && !drone.isOwner(player)) return;

            // Open the container; the buf-consumer writes the entity id and
            // the active mode flags for the client-side menu.
            player.openMenu(new MenuProvider() {
                @Override
                public Component getDisplayName() {
                    return Component.translatable("gui.logisticsdrones.filter.title");
                }

                @Override
                public AbstractContainerMenu createMenu(int windowId,
                                                        Inventory inv,
                                                        Player p) {
                    // The server-side menu gets the same id and flags that are written to the
                    // buffer below, so both sides start in the same state.
                    return new FilterMenu(windowId, inv,
                            drone.getFilterInventory(), drone.getId(),
                            drone.isFilterWhitelist(),
                            drone.isFilterMatchComponents(),
                            drone.isFilterMatchDamage());
                }
            }, buf -> {
                // The client reads these four values in this order to build its menu, so the write
                // order must match the client-side FilterMenu constructor.
                buf.writeInt(drone.getId());
                buf.writeBoolean(drone.isFilterWhitelist());
                buf.writeBoolean(drone.isFilterMatchComponents());
                buf.writeBoolean(drone.isFilterMatchDamage());
            });
        });
    }
}
