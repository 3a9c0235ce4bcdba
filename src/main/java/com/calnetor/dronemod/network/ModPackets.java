/*
 * Registers the mod's client-to-server payloads with NeoForge under the logisticsdrones namespace,
 * pairing each payload type with its stream codec and a handler. register must receive the
 * RegisterPayloadHandlersEvent. Every entry uses playToServer, so each packet is accepted only
 * when sent by a client. Each handler forwards to that packet's handle method, called as a static
 * or an instance method as its class defines it.
 */
package com.calnetor.dronemod.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Holds only the static register method and keeps no state.
 */
public class ModPackets {

    public static void register(RegisterPayloadHandlersEvent event) {
        // All payloads below share this version string, and optional() marks them as not required
        // for a connection, so a side without the mod can still join.
        PayloadRegistrar registrar = event.registrar("logisticsdrones").versioned("1.0.0").optional();
        registrar.playToServer(
                DronePowerPacket.TYPE,
                DronePowerPacket.STREAM_CODEC,
                (packet, context) -> packet.handle(context));
        registrar.playToServer(
                CallDronePacket.TYPE,
                CallDronePacket.STREAM_CODEC,
                (packet, context) -> CallDronePacket.handle(packet, context));
        registrar.playToServer(
                DroneLockPacket.TYPE,
                DroneLockPacket.STREAM_CODEC,
                (packet, context) -> packet.handle(context));
        registrar.playToServer(
                ChargeStationLockPacket.TYPE,
                ChargeStationLockPacket.STREAM_CODEC,
                (packet, context) -> ChargeStationLockPacket.handle(packet, context));
        registrar.playToServer(
                MapRoutePacket.TYPE,
                MapRoutePacket.STREAM_CODEC,
                (packet, context) -> MapRoutePacket.handle(packet, context));
        registrar.playToServer(
                OpenStationGuiPacket.TYPE,
                OpenStationGuiPacket.STREAM_CODEC,
                (packet, context) -> OpenStationGuiPacket.handle(packet, context));
        registrar.playToServer(
                OpenFilterPacket.TYPE,
                OpenFilterPacket.STREAM_CODEC,
                (packet, context) -> packet.handle(context));
        registrar.playToServer(
                FilterSettingsPacket.TYPE,
                FilterSettingsPacket.STREAM_CODEC,
                (packet, context) -> packet.handle(context));
    }
}
