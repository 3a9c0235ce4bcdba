// Stand-in for Minecraft RecipeType: a kind of recipe, here only the furnace's, which fuel burn times are asked for.
package net.minecraft.world.item.crafting;

public final class RecipeType<T> {
    public static final RecipeType<Object> SMELTING = new RecipeType<>("smelting");

    private final String name;

    private RecipeType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
