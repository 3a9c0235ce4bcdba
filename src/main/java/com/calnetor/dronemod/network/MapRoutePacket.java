/*
 * Maps delivery routes for the drone bound to a charge station and reports the outcome in the
 * player's action bar. On the server thread it checks range, finds the bound drone and a remote
 * through findRemote, and requires that the remote has an output plus an input or a marked zone.
 * It builds a list of origins, asks station.mapRoute for one route per origin, counts the mapped
 * routes and waypoints, and keeps only the first failed start cell. If no origin fails, the drone
 * is notified; on failure the message says whether an endpoint is blocked or no path exists. A
 * debug config flag adds chat dumps of the drone's state.
 */
package com.calnetor.dronemod.network;

import com.calnetor.dronemod.block.entity.ChargeStationBlockEntity;
import com.calnetor.dronemod.config.DroneConfig;
import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.item.RemoteData;
import com.calnetor.dronemod.pathfinding.Pathfinder;
import com.calnetor.dronemod.pathfinding.RouteCache;
import com.calnetor.dronemod.registry.ModDataComponents;
import com.calnetor.dronemod.registry.ModItems;
import com.calnetor.dronemod.util.ZoneScan;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> server: maps routes from the remote's input endpoints to its
 * output through the charge station and reports the result to the player.
 */
public record MapRoutePacket(BlockPos stationPos) implements CustomPacketPayload {

    public static final Type<MapRoutePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("logisticsdrones", "map_route"));

    /**
     * Only the station position is serialized; the endpoints come from the server-side remote
     * stack, not from the packet.
     */
    public static final StreamCodec<FriendlyByteBuf, MapRoutePacket> STREAM_CODEC =
            StreamCodec.ofMember(MapRoutePacket::write, MapRoutePacket::new);

    public MapRoutePacket(FriendlyByteBuf buf) {
        this(buf.readBlockPos());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBlockPos(stationPos);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(MapRoutePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player == null || player.level().isClientSide()) return;
            // Requests for stations 12 or more blocks from the player are ignored without a
            // message.
            if (!player.blockPosition().closerThan(packet.stationPos(), 12.0)) return;

            var be = player.level().getBlockEntity(packet.stationPos());
            if (!(be instanceof ChargeStationBlockEntity station)) return;

            DroneEntity drone = station.getBoundDrone();
            if (drone == null) {
                player.displayClientMessage(
                        Component.translatable("message.logisticsdrones.map_no_drone"), true);
                return;
            }

            // The drone's remote slot is searched before the player's inventory, so a remote
            // installed in the drone supplies the endpoints.
            ItemStack remoteStack = findRemote(drone, player);
            if (remoteStack == null) {
                player.displayClientMessage(
                        Component.translatable("message.logisticsdrones.map_no_remote"), true);
                return;
            }

            RemoteData data = remoteStack.getOrDefault(
                    ModDataComponents.REMOTE_DATA.get(), RemoteData.DEFAULT);
            // For example, a zone with no output, or an output with neither inputs nor a zone,
            // both stop here.
            if (!(data.inputSet() || data.zoneSet()) || !data.outputSet()) {
                player.displayClientMessage(
                        Component.translatable("message.logisticsdrones.map_no_endpoints"), true);
                return;
            }

            // Origins: the area's center if the marked area has a hub, otherwise
            // every bound input except the output. Each origin gets its own route.
            List<BlockPos> origins = new ArrayList<>();
            // When the marked area has a hub, its route is searched from the hub.
            BlockPos areaKey = data.zoneBox().map(box -> BlockPos.containing(box.getCenter())).orElse(null);
            // findHub scans the zone box with the argument 8 and may return null; a null hub, or
            // no zone at all, switches to the per-input branch.
            BlockPos hub = data.zoneBox()
                    .map(box -> ZoneScan.findHub(player.level(), box, 8))
                    .orElse(null);
            if (hub != null) {
                // With a hub, the zone gives a single origin keyed by the box center, and the loop
                // below starts that search from the hub cell instead of the center.
                origins.add(areaKey);
            } else {
                // Inputs equal to the output and repeated inputs are dropped; inputs A, B, A, O
                // with output O give origins A, B.
                for (BlockPos b : data.inputs()) {
                    if (!b.equals(data.outputPos()) && !origins.contains(b)) origins.add(b);
                }
            }
            // Origins can still be empty: a zone without a hub and no inputs, or inputs that all
            // equal the output.
            if (origins.isEmpty()) {
                player.displayClientMessage(
                        Component.translatable("message.logisticsdrones.map_no_containers"), true);
                return;
            }

            int mappedRoutes = 0;
            int totalWaypoints = 0;
            BlockPos firstFailure = null;
            for (BlockPos origin : origins) {
                // origin is the key handed to mapRoute and startCell the block the search begins
                // at; they differ only in the hub case, since hub is null in the per-input branch.
                BlockPos startCell = (origin.equals(areaKey) && hub != null) ? hub : origin;
                Optional<RouteCache> cache =
                        station.mapRoute(origin, startCell, data.outputPos());
                if (cache.isPresent()) {
                    mappedRoutes++;
                    // Waypoints are summed across routes, so routes of 5 and 7 waypoints report
                    // 12.
                    totalWaypoints += cache.get().waypoints.size();
                } else if (firstFailure == null) {
                    // Only the first failure is kept for the message; later failures leave no
                    // trace beyond a smaller mappedRoutes.
                    firstFailure = startCell;
                }
            }

            // Debug: dump of what the server sees for this drone.
            if (DroneConfig.DEBUG_MESSAGES.get()) {
                List<BlockPos> droneInputs = drone.allInputs();
                BlockPos droneHub = drone.getHubPos();
                player.sendSystemMessage(Component.literal(String.format(
                        "\u00a78[drone] magnet=%s | area=%s | containers seen=%d | hub=%s | state=%s",
                        drone.hasMagnetUpgrade(), drone.getMarkedZone() != null,
                        droneInputs.size(),
                        droneHub == null ? "-" : droneHub.toShortString(),
                        drone.getState())));
                // Rescan the area so ZoneScan.lastScanReport is current.
                data.zoneBox().ifPresent(box ->
                        ZoneScan.findContainers(
                                player.level(), box,
                                data.outputPos(), 64));
                // With no zone on the remote no rescan runs, and the printed report is whatever
                // the last scan left.
                player.sendSystemMessage(Component.literal(
                        "\u00a78[scan] " + ZoneScan.lastScanReport));
                if (!droneInputs.isEmpty()) {
                    StringBuilder sb = new StringBuilder("\u00a78[drone] ");
                    // At most the first 6 inputs are printed; with 10 inputs, indexes 0 to 5
                    // appear.
                    for (int i = 0; i < Math.min(6, droneInputs.size()); i++) {
                        sb.append(droneInputs.get(i).toShortString()).append("  ");
                    }
                    player.sendSystemMessage(Component.literal(sb.toString()));
                }
            }

            // firstFailure stays null only when every origin mapped, so the success message and
            // notifyRouteMapped need all routes, not some.
            if (firstFailure == null) {
                player.displayClientMessage(Component.translatable(
                        "message.logisticsdrones.routes_mapped", mappedRoutes, totalWaypoints), true);
                drone.notifyRouteMapped();
            } else {
                // Tell the player which origin could not be mapped.
                Level level = player.level();
                // If the failed start cell is not passable the cell above it is tested instead,
                // and the output is always tested one block up.
                BlockPos fcScan = Pathfinder.isStartEndPassable(level, firstFailure)
                        ? firstFailure : firstFailure.above(1);
                BlockPos fcOut = data.outputPos().above(1);
                boolean fcsScanOk = Pathfinder.isStartEndPassable(level, fcScan);
                boolean fcsOutOk = Pathfinder.isStartEndPassable(level, fcOut);
                // When both tested cells are passable, the search itself failed, and the message
                // names the original start cell and the output's own position rather than the
                // raised cells.
                if (fcsScanOk && fcsOutOk) {
                    player.displayClientMessage(Component.translatable(
                            "message.logisticsdrones.route_mapping_no_path",
                            firstFailure.getX(), firstFailure.getY(), firstFailure.getZ(),
                            data.outputPos().getX(), data.outputPos().getY(), data.outputPos().getZ()), true);
                } else {
                    // Name the blocked endpoint (input or output).
                    String where = !fcsScanOk ? "input" : "output";
                    // When both endpoints are blocked, the input is the one named.
                    BlockPos bad = !fcsScanOk ? fcScan : fcOut;
                    player.displayClientMessage(Component.translatable(
                            "message.logisticsdrones.route_mapping_blocked",
                            where, bad.getX(), bad.getY(), bad.getZ()), true);
                }
            }
        });
    }

    /**
     * Returns the first remote-control stack, trying the drone's remote slots in order and then
     * player inventory slots from index 0, or null if none exists; the drone null check lets it
     * run with only a player.
     */
    private static ItemStack findRemote(DroneEntity drone, Player player) {
        // Check the drone's remote slot first (if installed), then the player's inventory
        if (drone != null) {
            for (int i = 0; i < drone.getRemoteSlot().getContainerSize(); i++) {
                ItemStack s = drone.getRemoteSlot().getItem(i);
                if (s.is(ModItems.REMOTE_CONTROL.get())) return s;
            }
        }
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(ModItems.REMOTE_CONTROL.get())) return s;
        }
        return null;
    }
}
