// Stand-in for Minecraft MoveControl: accepted; mobs here steer in their own travel.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    public MoveControl(Mob mob) {
    }
}
