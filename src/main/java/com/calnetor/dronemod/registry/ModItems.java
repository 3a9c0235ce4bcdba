/*
 * Registers every item of the mod in one deferred item register: 17 items in all. There are five
 * drone items, each tied to an entity type holder from ModEntities and a DroneTier. There is a
 * remote control that starts with default remote data and five upgrade items. The rest are the
 * charge station block item, four propeller materials and a manual. The entity, data component and
 * block holders are only resolved when the suppliers run. register must be passed the mod event
 * bus for the items to be created.
 */
package com.calnetor.dronemod.registry;

import com.calnetor.dronemod.entity.DroneTier;
import com.calnetor.dronemod.item.ChargeStationBlockItem;
import com.calnetor.dronemod.item.DroneItem;
import com.calnetor.dronemod.item.DroneManualItem;
import com.calnetor.dronemod.item.RemoteControlItem;
import com.calnetor.dronemod.item.RemoteData;
import com.calnetor.dronemod.item.UpgradeItem;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {

    public static final DeferredRegister.Items REGISTER = DeferredRegister.createItems("logisticsdrones");

    /**
     * Drones stack to 16. The reset recipe accepts only a stack of exactly one, so a larger stack
     * has to be split before resetting.
     */
    public static final DeferredItem<Item> STONE_DRONE_ITEM = REGISTER.register("stone_drone",
            () -> new DroneItem(new Item.Properties().stacksTo(16), ModEntities.STONE_DRONE, DroneTier.STONE));

    /**
     * The entity type holder is passed unresolved, so the drone item looks it up when it needs it.
     */
    public static final DeferredItem<Item> IRON_DRONE_ITEM = REGISTER.register("iron_drone",
            () -> new DroneItem(new Item.Properties().stacksTo(16), ModEntities.IRON_DRONE, DroneTier.IRON));

    public static final DeferredItem<Item> GOLD_DRONE_ITEM = REGISTER.register("gold_drone",
            () -> new DroneItem(new Item.Properties().stacksTo(16), ModEntities.GOLD_DRONE, DroneTier.GOLD));

    public static final DeferredItem<Item> DIAMOND_DRONE_ITEM = REGISTER.register("diamond_drone",
            () -> new DroneItem(new Item.Properties().stacksTo(16), ModEntities.DIAMOND_DRONE, DroneTier.DIAMOND));

    public static final DeferredItem<Item> NETHERITE_DRONE_ITEM = REGISTER.register("netherite_drone",
            () -> new DroneItem(new Item.Properties().stacksTo(16), ModEntities.NETHERITE_DRONE, DroneTier.NETHERITE));

    /**
     * Each new remote stacks to 1 and carries RemoteData.DEFAULT, the same value the reset recipe
     * writes back.
     */
    public static final DeferredItem<Item> REMOTE_CONTROL = REGISTER.register("remote_control",
            () -> new RemoteControlItem(new Item.Properties().stacksTo(1)
                    .component(ModDataComponents.REMOTE_DATA.get(), RemoteData.DEFAULT)));

    /**
     * Speed and capacity upgrades stack to 4. The auto-return, magnet and filter items below stack
     * to 1.
     */
    public static final DeferredItem<Item> SPEED_UPGRADE = REGISTER.register("speed_upgrade",
            () -> new UpgradeItem(UpgradeItem.Type.SPEED, new Item.Properties().stacksTo(4)));

    public static final DeferredItem<Item> CAPACITY_UPGRADE = REGISTER.register("capacity_upgrade",
            () -> new UpgradeItem(UpgradeItem.Type.CAPACITY, new Item.Properties().stacksTo(4)));

    public static final DeferredItem<Item> AUTO_RETURN_MODULE = REGISTER.register("auto_return_module",
            () -> new UpgradeItem(UpgradeItem.Type.AUTO_RETURN, new Item.Properties().stacksTo(1)));

    public static final DeferredItem<Item> MAGNET_UPGRADE = REGISTER.register("magnet_upgrade",
            () -> new UpgradeItem(UpgradeItem.Type.MAGNET, new Item.Properties().stacksTo(1)));

    public static final DeferredItem<Item> FILTER_UPGRADE = REGISTER.register("filter_upgrade",
            () -> new UpgradeItem(UpgradeItem.Type.FILTER, new Item.Properties().stacksTo(1)));

    /**
     * Wraps the block from ModBlocks, so ModBlocks must also be registered on the bus before this
     * supplier runs.
     */
    public static final DeferredItem<Item> CHARGE_STATION = REGISTER.register("charge_station",
            () -> new ChargeStationBlockItem(ModBlocks.CHARGE_STATION.get(), new Item.Properties()));

    // 螺旋桨材料
    public static final DeferredItem<Item> STONE_PROPELLER = REGISTER.register("stone_propeller",
            () -> new Item(new Item.Properties()));

    /**
     * Propellers are plain items with default properties and no behaviour of their own.
     */
    public static final DeferredItem<Item> IRON_PROPELLER = REGISTER.register("iron_propeller",
            () -> new Item(new Item.Properties()));

    public static final DeferredItem<Item> GOLD_PROPELLER = REGISTER.register("gold_propeller",
            () -> new Item(new Item.Properties()));

    public static final DeferredItem<Item> DIAMOND_PROPELLER = REGISTER.register("diamond_propeller",
            () -> new Item(new Item.Properties()));

    /**
     * The manual stacks to 1 and is listed first in the creative tab.
     */
    public static final DeferredItem<Item> DRONE_MANUAL = REGISTER.register("drone_manual",
            () -> new DroneManualItem(new Item.Properties().stacksTo(1)));

    public static void register(IEventBus bus) {
        REGISTER.register(bus);
    }
}
