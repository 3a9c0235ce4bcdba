// Stand-in for Minecraft FlyingPathNavigation: a navigation whose door and float options are kept.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class FlyingPathNavigation extends PathNavigation {
    private boolean canOpenDoors;
    private boolean canFloat;
    private boolean canPassDoors;

    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void setCanOpenDoors(boolean v) { canOpenDoors = v; }
    public void setCanFloat(boolean v) { canFloat = v; }
    public void setCanPassDoors(boolean v) { canPassDoors = v; }
}
