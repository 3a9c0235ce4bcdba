// Stand-in for Minecraft RecipeSerializer: reads a recipe of its type from its data file.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

public interface RecipeSerializer<T extends CustomRecipe> {
    T fromJson(JsonObject json);
}
