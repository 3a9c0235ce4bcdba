// Stand-in for Minecraft SimpleCraftingRecipeSerializer: builds a code-made recipe with the file's "category".
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

public class SimpleCraftingRecipeSerializer<T extends CustomRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        this.constructor = constructor;
    }

    @Override
    public T fromJson(JsonObject json) {
        return constructor.create(CraftingBookCategory.byName(json.has("category") ? json.get("category").getAsString() : "misc"));
    }

    public interface Factory<T extends CustomRecipe> {
        T create(CraftingBookCategory category);
    }
}
