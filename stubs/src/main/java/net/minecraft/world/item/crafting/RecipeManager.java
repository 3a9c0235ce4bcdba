// Stand-in for Minecraft RecipeManager: the recipes read from data/<namespace>/recipe/*.json; finds the one a grid makes.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class RecipeManager {
    private static final List<CustomRecipe> RECIPES = new ArrayList<>();

    /** Adds the recipe a data file describes, if its "type" names a registered serializer. */
    public static boolean load(JsonObject json) {
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString()));
        if (serializer == null) return false;
        RECIPES.add(serializer.fromJson(json));
        return true;
    }

    public static Optional<CustomRecipe> getRecipeFor(CraftingInput input, Level level) {
        for (CustomRecipe r : RECIPES) {
            if (r.canCraftInDimensions(input.width(), input.height()) && r.matches(input, level)) return Optional.of(r);
        }
        return Optional.empty();
    }

    private RecipeManager() {
    }
}
