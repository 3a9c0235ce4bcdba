/*
 * Registers five drone entity types, one for each material tier from stone to netherite, in the
 * logisticsdrones namespace. All five use the MISC mob category and the same hitbox, 0.8 blocks
 * wide and 0.6 blocks tall. Each type is created from its own entity class constructor. The drone
 * items in ModItems hold these holders and use them to know which entity to place. register must
 * be passed the mod event bus for the types to be created.
 */
package com.calnetor.dronemod.registry;

import com.calnetor.dronemod.entity.DiamondDroneEntity;
import com.calnetor.dronemod.entity.GoldDroneEntity;
import com.calnetor.dronemod.entity.IronDroneEntity;
import com.calnetor.dronemod.entity.NetheriteDroneEntity;
import com.calnetor.dronemod.entity.StoneDroneEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {

    public static final DeferredRegister<EntityType<?>> REGISTER =
        DeferredRegister.create(Registries.ENTITY_TYPE, "logisticsdrones");

    /**
     * MISC is the category vanilla uses for non-mob entities. sized takes width then height in
     * blocks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<StoneDroneEntity>> STONE_DRONE =
        REGISTER.register("stone_drone", () -> EntityType.Builder
            .of(StoneDroneEntity::new, MobCategory.MISC)
            .sized(0.8f, 0.6f)
            .build("stone_drone"));

    /**
     * As with each entry here, build receives the same string as the registry name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<IronDroneEntity>> IRON_DRONE =
        REGISTER.register("iron_drone", () -> EntityType.Builder
            .of(IronDroneEntity::new, MobCategory.MISC)
            .sized(0.8f, 0.6f)
            .build("iron_drone"));

    public static final DeferredHolder<EntityType<?>, EntityType<GoldDroneEntity>> GOLD_DRONE =
        REGISTER.register("gold_drone", () -> EntityType.Builder
            .of(GoldDroneEntity::new, MobCategory.MISC)
            .sized(0.8f, 0.6f)
            .build("gold_drone"));

    /**
     * Only the entity class and the name differ from the other tiers. The size and category are
     * the same.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DiamondDroneEntity>> DIAMOND_DRONE =
        REGISTER.register("diamond_drone", () -> EntityType.Builder
            .of(DiamondDroneEntity::new, MobCategory.MISC)
            .sized(0.8f, 0.6f)
            .build("diamond_drone"));

    /**
     * Netherite is the only tier here with no matching propeller item in ModItems.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<NetheriteDroneEntity>> NETHERITE_DRONE =
        REGISTER.register("netherite_drone", () -> EntityType.Builder
            .of(NetheriteDroneEntity::new, MobCategory.MISC)
            .sized(0.8f, 0.6f)
            .build("netherite_drone"));

    public static void register(IEventBus bus) {
        REGISTER.register(bus);
    }
}
