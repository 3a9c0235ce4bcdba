/*
 * Registers three menu types in the logisticsdrones namespace. The drone and filter factories
 * rebuild the menu on the client from the extra data buffer sent when the menu opens, reading
 * fields in a fixed order. The charge station factory passes that buffer straight to the
 * ChargeStationMenu constructor. register must be passed the mod event bus for the types to exist.
 */
package com.calnetor.dronemod.registry;

import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.gui.ChargeStationMenu;
import com.calnetor.dronemod.gui.DroneMenu;
import com.calnetor.dronemod.gui.FilterMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {

    public static final DeferredRegister<MenuType<?>> REGISTER =
        DeferredRegister.create(Registries.MENU, "logisticsdrones");

    public static final DeferredHolder<MenuType<?>, MenuType<DroneMenu>> DRONE_MENU =
        REGISTER.register("drone_menu", () -> IMenuTypeExtension.create((windowId, inv, data) -> {
            // Reads must follow the order the opener wrote them: an int entity id, an int
            // inventory size, then a boolean. Without data the values fall back to -1, 9 and true.
            int entityId = data != null ? data.readInt() : -1;
            int invSize = data != null ? data.readInt() : 9;
            boolean hasAutoSlot = data == null || data.readBoolean();
            // Builds client-side containers: one of invSize slots, one of 5 slots and one of 1
            // slot.
            return new DroneMenu(windowId, inv, new SimpleContainer(invSize), new SimpleContainer(5), new SimpleContainer(1), entityId, hasAutoSlot);
        }));

    public static final DeferredHolder<MenuType<?>, MenuType<FilterMenu>> FILTER_MENU =
        REGISTER.register("filter_menu", () -> IMenuTypeExtension.create((windowId, inv, data) -> {
            int entityId = data != null ? data.readInt() : -1;
            // Each flag is read only while bytes remain, so a buffer holding just the entity id
            // opens with whitelist true and both match flags false.
            boolean whitelist = data != null && data.readableBytes() > 0 ? data.readBoolean() : true;
            boolean matchComponents = data != null && data.readableBytes() > 0 ? data.readBoolean() : false;
            boolean matchDamage = data != null && data.readableBytes() > 0 ? data.readBoolean() : false;
            // 优先使用实体自身的过滤物品栏，找不到实体时使用16格临时容器
            Level level = inv.player.level();
            // The id is looked up in the player's own level. A DroneEntity lends its filter
            // inventory directly, and any other result falls back to a temporary container of
            // FilterMenu.FILTER_SLOTS slots.
            Entity entity = level.getEntity(entityId);
            Container filterInv;
            if (entity instanceof DroneEntity drone) {
                filterInv = drone.getFilterInventory();
            } else {
                filterInv = new SimpleContainer(FilterMenu.FILTER_SLOTS);
            }
            return new FilterMenu(windowId, inv, filterInv, entityId, whitelist, matchComponents, matchDamage);
        }));

    public static final DeferredHolder<MenuType<?>, MenuType<ChargeStationMenu>> CHARGE_STATION_MENU =
        REGISTER.register("charge_station_menu", () -> IMenuTypeExtension.create(ChargeStationMenu::new));

    public static void register(IEventBus bus) {
        REGISTER.register(bus);
    }
}
