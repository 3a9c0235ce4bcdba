// Stand-in for Minecraft PathNavigation: accepted; it holds no path, as mobs here steer themselves.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class PathNavigation {
    /**
     * Both ignored, unlike Minecraft.
     */
    public PathNavigation(Mob mob, Level level) {
    }

    /** Mobs here hold no path to stop. */
    public void stop() {
    }
}
