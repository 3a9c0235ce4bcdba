// Stand-in for Minecraft Attribute: a named entity stat.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue) {
}
