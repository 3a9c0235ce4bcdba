/*
 * Checks what the mod registers at startup: the creative tab's items in order, a drone for each of
 * five tiers that deploys with 15 health, three menu types, the server-bound payload types in
 * order, the reset_config recipe serializer and the magnet zone size. Everything is looked up in
 * the logisticsdrones namespace.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnetor.dronemod.config.DroneConfig;
import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.registry.ModCreativeTabs;
import com.calnetor.dronemod.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import standin.Game;

class LoadTest {

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("logisticsdrones", path);
    }

    @Test
    void theLoaderStartsTheModWithEverythingItRegisters() {
        Game game = Game.start();

        // The whole tab list must match exactly and in order, so a newly added item changes this
        // expected list.
        List<Item> tab = ModCreativeTabs.DRONE_TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertEquals(List.of(ModItems.DRONE_MANUAL.get(), ModItems.STONE_DRONE_ITEM.get(), ModItems.IRON_DRONE_ITEM.get(),
                ModItems.GOLD_DRONE_ITEM.get(), ModItems.DIAMOND_DRONE_ITEM.get(), ModItems.NETHERITE_DRONE_ITEM.get(),
                ModItems.REMOTE_CONTROL.get(), ModItems.SPEED_UPGRADE.get(), ModItems.CAPACITY_UPGRADE.get(),
                ModItems.AUTO_RETURN_MODULE.get(), ModItems.MAGNET_UPGRADE.get(), ModItems.FILTER_UPGRADE.get(),
                ModItems.CHARGE_STATION.get(), ModItems.STONE_PROPELLER.get(), ModItems.IRON_PROPELLER.get(),
                ModItems.GOLD_PROPELLER.get(), ModItems.DIAMOND_PROPELLER.get()), tab);

        List<Item> drones = List.of(ModItems.STONE_DRONE_ITEM.get(), ModItems.IRON_DRONE_ITEM.get(),
                ModItems.GOLD_DRONE_ITEM.get(), ModItems.DIAMOND_DRONE_ITEM.get(), ModItems.NETHERITE_DRONE_ITEM.get());
        for (int i = 0; i < drones.size(); i++) {
            // Drones go two blocks apart along x at z 3, at x 0, 2, 4, 6 and 8.
            DroneEntity drone = Play.deploy(game, drones.get(i), new BlockPos(2 * i, Game.FLOOR_Y, 3));
            // The drone's type is the failure message, so a failing run names the tier.
            assertEquals(15.0F, drone.getHealth(), drone.getType().toString());
        }

        for (String menu : List.of("drone_menu", "filter_menu", "charge_station_menu")) {
            assertTrue(BuiltInRegistries.MENU.containsKey(id(menu)), menu);
        }
        // Comparing with List.copyOf means the payload types must come in this exact order.
        assertEquals(List.of(id("drone_power"), id("call_drone"), id("drone_lock"), id("charge_station_lock"),
                id("map_route"), id("open_station_gui"), id("open_filter"), id("filter_settings")),
                List.copyOf(PayloadRegistrar.toServerTypes()));
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(id("reset_config")));
        // No test here changes the config, so the magnet zone size is read at 32.
        assertEquals(32, DroneConfig.MAGNET_ZONE_SIZE.get());
    }
}
