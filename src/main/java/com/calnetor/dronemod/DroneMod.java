/*
 * Entry point that the mod loader constructs with the mod event bus. The constructor attaches the
 * deferred registers in ModBlocks through ModRecipes, registers the server config spec, and adds
 * three mod-bus listeners: packet registration, attribute creation for the five drone entity
 * types, and the charge station's FE capability. The listeners run later and resolve the
 * registered objects through get(), so the registers must already be attached to the same bus by
 * then.
 */
package com.calnetor.dronemod;

import com.calnetor.dronemod.config.DroneConfig;
import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.network.ModPackets;
import com.calnetor.dronemod.registry.ModBlockEntities;
import com.calnetor.dronemod.registry.ModBlocks;
import com.calnetor.dronemod.registry.ModCreativeTabs;
import com.calnetor.dronemod.registry.ModDataComponents;
import com.calnetor.dronemod.registry.ModEntities;
import com.calnetor.dronemod.registry.ModItems;
import com.calnetor.dronemod.registry.ModMenuTypes;
import com.calnetor.dronemod.registry.ModRecipes;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

@Mod(DroneMod.MOD_ID)
public class DroneMod {

    public static final String MOD_ID = "logisticsdrones";

    public DroneMod(IEventBus modEventBus, ModContainer modContainer) {
        // Register deferred objects
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModDataComponents.register(modEventBus);
        ModItems.register(modEventBus);
        ModEntities.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModRecipes.register(modEventBus);

        // As a SERVER config, DroneConfig values are only loaded once a world is running, not
        // while registries are being built.
        modContainer.registerConfig(ModConfig.Type.SERVER, DroneConfig.SPEC);

        // Mod bus listeners
        modEventBus.addListener(ModPackets::register);
        // addListener infers the event type from each method's parameter, so these static methods
        // run on the mod bus without the class itself being registered.
        modEventBus.addListener(DroneMod::registerAttributes);
        modEventBus.addListener(DroneMod::registerCapabilities);
    }

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Each call builds a fresh attribute map from the same builder, so all five drone tiers
        // get identical base attributes here.
        event.put(ModEntities.STONE_DRONE.get(), DroneEntity.createAttributes().build());
        event.put(ModEntities.IRON_DRONE.get(), DroneEntity.createAttributes().build());
        event.put(ModEntities.GOLD_DRONE.get(), DroneEntity.createAttributes().build());
        event.put(ModEntities.DIAMOND_DRONE.get(), DroneEntity.createAttributes().build());
        event.put(ModEntities.NETHERITE_DRONE.get(), DroneEntity.createAttributes().build());
    }

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The charge station block entity exposes its internal FE buffer on every side.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.CHARGE_STATION.get(),
                (be, side) -> be.getEnergyStorage());
    }
}
