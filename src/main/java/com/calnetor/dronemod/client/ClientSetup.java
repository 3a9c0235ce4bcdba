/*
 * Registers the client-only screen factories and entity renderers on the mod event bus, so none of
 * it runs on a dedicated server. Each menu type gets a factory lambda that turns the generic menu
 * into its concrete class before building the matching screen. All five drone entity tiers share
 * one renderer constructor.
 */
package com.calnetor.dronemod.client;

import com.calnetor.dronemod.entity.DroneRenderer;
import com.calnetor.dronemod.gui.ChargeStationMenu;
import com.calnetor.dronemod.gui.ChargeStationScreen;
import com.calnetor.dronemod.gui.DroneMenu;
import com.calnetor.dronemod.gui.DroneScreen;
import com.calnetor.dronemod.gui.FilterMenu;
import com.calnetor.dronemod.gui.FilterScreen;
import com.calnetor.dronemod.registry.ModEntities;
import com.calnetor.dronemod.registry.ModMenuTypes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "logisticsdrones", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // The cast assumes this menu type always produces a DroneMenu. Pairing it with another
        // menu class would throw a ClassCastException when the screen opens; the same holds for
        // the two registrations below.
        event.register(ModMenuTypes.DRONE_MENU.get(),
                (menu, inv, title) -> new DroneScreen((DroneMenu) menu, inv, title));
        event.register(ModMenuTypes.FILTER_MENU.get(),
                (menu, inv, title) -> new FilterScreen((FilterMenu) menu, inv, title));
        event.register(ModMenuTypes.CHARGE_STATION_MENU.get(),
                (menu, inv, title) -> new ChargeStationScreen((ChargeStationMenu) menu, inv, title));
    }

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Every tier uses the same DroneRenderer constructor, so a new tier needs its own line
        // here or it will have no renderer.
        event.registerEntityRenderer(ModEntities.STONE_DRONE.get(), DroneRenderer::new);
        event.registerEntityRenderer(ModEntities.IRON_DRONE.get(), DroneRenderer::new);
        event.registerEntityRenderer(ModEntities.GOLD_DRONE.get(), DroneRenderer::new);
        event.registerEntityRenderer(ModEntities.DIAMOND_DRONE.get(), DroneRenderer::new);
        event.registerEntityRenderer(ModEntities.NETHERITE_DRONE.get(), DroneRenderer::new);
    }
}
