// Stand-in for Minecraft Attributes: the entity stats the mod sets.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute("max_health", 20.0);
    public static final Attribute FLYING_SPEED = new Attribute("flying_speed", 0.4);
    public static final Attribute MOVEMENT_SPEED = new Attribute("movement_speed", 0.7);
    public static final Attribute FOLLOW_RANGE = new Attribute("follow_range", 32.0);

    private Attributes() {
    }
}
