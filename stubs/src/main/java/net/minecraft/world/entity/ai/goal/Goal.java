// Stand-in for Minecraft Goal: one behaviour a mob may run.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public abstract boolean canUse();

    public boolean canContinueToUse() { return canUse(); }

    /** Hooks for subclasses; a bare goal does nothing when started, stopped or ticked. */
    public void start() {
    }

    public void stop() {
    }

    public void tick() {
    }

    /** Flags keep competing goals apart; the stand-in runs every goal that can be used, so they are accepted. */
    public void setFlags(EnumSet<Flag> flags) {
    }

    public enum Flag {
        MOVE, LOOK, JUMP, TARGET
    }
}
