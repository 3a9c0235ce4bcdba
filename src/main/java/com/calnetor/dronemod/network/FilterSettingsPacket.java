/*
 * Applies one filter-GUI button press sent by a client. Action codes 0 to 3 toggle whitelist,
 * component matching or damage matching, or clear the filter, and any other code changes nothing.
 * With entity id -1 the handler edits the FILTER_DATA component of a filter upgrade carried by the
 * player. Any other id changes the targeted drone's own settings and copies toggled flags onto the
 * filter upgrade in its upgrade slot 4. Both paths then push the new value into an open FilterMenu
 * for the same target so the buttons show it.
 */
package com.calnetor.dronemod.network;

import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.gui.FilterMenu;
import com.calnetor.dronemod.item.FilterData;
import com.calnetor.dronemod.item.UpgradeItem;
import com.calnetor.dronemod.registry.ModDataComponents;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client->server updates for the filter GUI: toggles whitelist, component
 * matching and damage matching, or clears the filter. Applies either to the
 * held filter item (entityId == -1) or to the drone with the given entity id.
 */
public record FilterSettingsPacket(int entityId, int action) implements CustomPacketPayload {

    /** Held-item filter sessions pass this id and mutate the held filter item. */
    private static final int HELD_ITEM = -1;

    public static final Type<FilterSettingsPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("logisticsdrones", "filter_settings"));

    /**
     * Encodes entityId, then action, as VarInts and rebuilds the record through its canonical
     * constructor in that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FilterSettingsPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, FilterSettingsPacket::entityId,
                    ByteBufCodecs.VAR_INT, FilterSettingsPacket::action,
                    FilterSettingsPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            var player = context.player();
            if (player == null || player.level().isClientSide()) return;
            // Id -1 selects the held-item path, which returns before the entity lookup further
            // down.
            if (entityId == HELD_ITEM) {
                // Held-item filter: action 0 toggles whitelist, 1 toggles component
                // matching, 2 toggles damage matching, 3 clears. Mutate the actual
                // held filter item.
                ItemStack held = null;
                // InteractionHand values are main hand then off hand, so a filter in the main hand
                // is chosen over one in the off hand.
                for (InteractionHand h : InteractionHand.values()) {
                    ItemStack s = player.getItemInHand(h);
                    if (!s.isEmpty()
                            && s.getItem() instanceof UpgradeItem ui
                            && ui.getType() == UpgradeItem.Type.FILTER) {
                        held = s;
                        break;
                    }
                }
                // Fallback: search the inventory if the item isn't in a hand.
                if (held == null) {
                    // The inventory scan takes the lowest-index filter upgrade it meets.
                    for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                        ItemStack s = player.getInventory().getItem(i);
                        if (!s.isEmpty()
                                && s.getItem() instanceof UpgradeItem ui
                                && ui.getType() == UpgradeItem.Type.FILTER) {
                            held = s;
                            break;
                        }
                    }
                }
                // A player carrying no filter upgrade anywhere ends the request with no change.
                if (held == null) return;
                // A stack without stored filter data starts from FilterData.DEFAULT, so the first
                // toggle flips the default value.
                FilterData data = held.getOrDefault(
                        ModDataComponents.FILTER_DATA.get(), FilterData.DEFAULT);
                // The switch yields the FilterData to store; codes outside 0 to 3 yield data
                // unchanged, which is still written back.
                FilterData updated = switch (action) {
                    case 0 -> data.toggleWhitelist();
                    case 1 -> data.toggleMatchNbt();
                    case 2 -> data.toggleMatchDamage();
                    case 3 -> data.withFilters(List.of());
                    default -> data;
                };
                // held is the stack object from the hand or inventory slot, so setting the
                // component edits the player's item itself.
                held.set(ModDataComponents.FILTER_DATA.get(), updated);
                // Refresh the data slots in the open menu so the buttons update.
                if (player.containerMenu instanceof FilterMenu fm && fm.getDroneEntityId() == HELD_ITEM) {
                    // Only the changed field is pushed to the menu; for action 3 the menu's filter
                    // slots are emptied so its display matches the cleared list.
                    if (action == 0) fm.setWhitelist(updated.whitelist());
                    else if (action == 1) fm.setMatchComponents(updated.matchNbt());
                    else if (action == 2) fm.setMatchDamage(updated.matchDamage());
                    else if (action == 3)
                        for (int i = 0; i < fm.getFilterInventory().getContainerSize(); i++)
                            fm.getFilterInventory().setItem(i, ItemStack.EMPTY);
                }
                return;
            }
            // The drone path needs a DroneEntity within 8 blocks (64 is 8 squared) that has a
            // filter upgrade and, if locked for others, is owned by the sender; otherwise nothing
            // changes.
            Entity entity = player.level().getEntity(entityId);
            if (entity instanceof DroneEntity drone
                    && player.distanceToSqr(drone) <= 64.0) {
                if (!drone.hasFilterUpgrade()) return;
                if (drone.isLockedForOthers() && !drone.isOwner(player)) return;
                switch (action) {
                    case 0 -> {
                        // The drone's setting is toggled first; when the upgrade inventory has 4
                        // or fewer slots the size check yields an empty stack and no copy is made.
                        drone.toggleFilterWhitelist();
                        // Mirror the setting onto the filter upgrade stack in slot 4.
                        var fs = drone.getUpgradeInventory().getContainerSize() > 4
                                ? drone.getUpgradeInventory().getItem(4)
                                : ItemStack.EMPTY;
                        // The value written is read back from the drone after the toggle, so the
                        // stack ends equal to the drone even if the two differed before.
                        if (!fs.isEmpty() && fs.getItem() instanceof UpgradeItem u
                                && u.getType() == UpgradeItem.Type.FILTER) {
                            var cur = fs.getOrDefault(
                                    ModDataComponents.FILTER_DATA.get(), FilterData.DEFAULT);
                            fs.set(ModDataComponents.FILTER_DATA.get(),
                                    cur.withWhitelist(drone.isFilterWhitelist()));
                        }
                    }
                    case 1 -> {
                        // Same pattern as case 0, for component matching, stored on the stack as
                        // matchNbt.
                        drone.toggleFilterMatchComponents();
                        var fs = drone.getUpgradeInventory().getContainerSize() > 4
                                ? drone.getUpgradeInventory().getItem(4)
                                : ItemStack.EMPTY;
                        if (!fs.isEmpty() && fs.getItem() instanceof UpgradeItem u
                                && u.getType() == UpgradeItem.Type.FILTER) {
                            var cur = fs.getOrDefault(
                                    ModDataComponents.FILTER_DATA.get(), FilterData.DEFAULT);
                            fs.set(ModDataComponents.FILTER_DATA.get(),
                                    cur.withMatchNbt(drone.isFilterMatchComponents()));
                        }
                    }
                    case 2 -> {
                        // Same pattern again, for damage matching.
                        drone.toggleFilterMatchDamage();
                        var fs = drone.getUpgradeInventory().getContainerSize() > 4
                                ? drone.getUpgradeInventory().getItem(4)
                                : ItemStack.EMPTY;
                        if (!fs.isEmpty() && fs.getItem() instanceof UpgradeItem u
                                && u.getType() == UpgradeItem.Type.FILTER) {
                            var cur = fs.getOrDefault(
                                    ModDataComponents.FILTER_DATA.get(), FilterData.DEFAULT);
                            fs.set(ModDataComponents.FILTER_DATA.get(),
                                    cur.withMatchDamage(drone.isFilterMatchDamage()));
                        }
                    }
                    case 3 -> {
                        // Every filter slot is emptied first, then the inventory is marked changed
                        // once after the loop.
                        for (int i = 0; i < drone.getFilterInventory().getContainerSize(); i++)
                            drone.getFilterInventory().setItem(i, ItemStack.EMPTY);
                        drone.getFilterInventory().setChanged();
                    }
                    default -> {}
                }
                // Update the open menu if it belongs to this drone.
                if (player.containerMenu instanceof FilterMenu fm
                        && fm.getDroneEntityId() == entityId) {
                    // Menu values are read back from the drone after the change, for the three
                    // toggle codes.
                    if (action == 0) fm.setWhitelist(drone.isFilterWhitelist());
                    if (action == 1) fm.setMatchComponents(drone.isFilterMatchComponents());
                    if (action == 2) fm.setMatchDamage(drone.isFilterMatchDamage());
                    if (action == 3) {
                        // Nothing to do; the drone's filter inventory was already cleared.
                    }
                }
            }
        });
    }
}
