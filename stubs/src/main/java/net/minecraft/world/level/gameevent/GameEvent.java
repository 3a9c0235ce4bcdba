// Stand-in for Minecraft GameEvent: a named world event (accepted and dropped).
package net.minecraft.world.level.gameevent;

public record GameEvent(String name) {
    public static final GameEvent ENTITY_PLACE = new GameEvent("entity_place");
}
