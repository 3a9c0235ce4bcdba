/*
 * Registers the reset_config recipe serializer. ResetConfigRecipe.getSerializer returns this
 * entry. The serializer builds recipes from just a crafting book category, because the reset
 * recipe has no ingredients or result of its own. register must be passed the mod event bus for
 * the serializer to be registered.
 */
package com.calnetor.dronemod.registry;

import com.calnetor.dronemod.recipe.ResetConfigRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModRecipes {

    public static final DeferredRegister<RecipeSerializer<?>> REGISTER =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "logisticsdrones");

    /**
     * The constructor reference works because ResetConfigRecipe's only constructor takes a single
     * CraftingBookCategory.
     */
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<ResetConfigRecipe>> RESET_CONFIG =
            REGISTER.register("reset_config",
                    () -> new SimpleCraftingRecipeSerializer<>(ResetConfigRecipe::new));

    public static void register(IEventBus bus) {
        REGISTER.register(bus);
    }
}
