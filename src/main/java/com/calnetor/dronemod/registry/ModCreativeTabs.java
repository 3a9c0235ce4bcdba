/*
 * Registers one creative mode tab that lists the mod's items in a fixed order. The tab is titled
 * through a translation key and uses a default remote control stack as its icon. The displayItems
 * callback adds each item through output.accept, and the tab shows them in call order. register
 * must be passed the mod event bus for the tab to exist.
 */
package com.calnetor.dronemod.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> REGISTER =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "logisticsdrones");

    /**
     * The icon and display lambdas run only when the tab is built or shown, by which time the
     * ModItems entries they call get on have been registered.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> DRONE_TAB =
        REGISTER.register("drones_tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.logisticsdrones"))
            .icon(() -> ModItems.REMOTE_CONTROL.get().getDefaultInstance())
            .displayItems((params, output) -> {
                // 说明书放最前
                output.accept(ModItems.DRONE_MANUAL.get());
                // 各材质无人机
                output.accept(ModItems.STONE_DRONE_ITEM.get());
                // Iron, gold, diamond and netherite follow stone, so the drone tiers appear in
                // ascending order.
                output.accept(ModItems.IRON_DRONE_ITEM.get());
                output.accept(ModItems.GOLD_DRONE_ITEM.get());
                output.accept(ModItems.DIAMOND_DRONE_ITEM.get());
                output.accept(ModItems.NETHERITE_DRONE_ITEM.get());
                // 遥控器 + 升级模块
                output.accept(ModItems.REMOTE_CONTROL.get());
                // The five upgrade items follow the remote, in the same order they are registered
                // in ModItems.
                output.accept(ModItems.SPEED_UPGRADE.get());
                output.accept(ModItems.CAPACITY_UPGRADE.get());
                output.accept(ModItems.AUTO_RETURN_MODULE.get());
                output.accept(ModItems.MAGNET_UPGRADE.get());
                output.accept(ModItems.FILTER_UPGRADE.get());
                // 充电站
                output.accept(ModItems.CHARGE_STATION.get());
                // 螺旋桨材料
                output.accept(ModItems.STONE_PROPELLER.get());
                // Propellers run from stone to diamond. ModItems registers none for netherite.
                output.accept(ModItems.IRON_PROPELLER.get());
                output.accept(ModItems.GOLD_PROPELLER.get());
                output.accept(ModItems.DIAMOND_PROPELLER.get());
            })
            .build());

    public static void register(IEventBus bus) {
        REGISTER.register(bus);
    }
}
