// Stand-in for Minecraft FlyingPathNavigation: accepted; its door and float options do not matter to a mob that steers itself.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class FlyingPathNavigation extends PathNavigation {
    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /**
     * Ignored here; Minecraft stores the flag.
     */
    public void setCanOpenDoors(boolean canOpenDoors) {
    }

    public void setCanFloat(boolean canFloat) {
    }

    public void setCanPassDoors(boolean canPassDoors) {
    }
}
