// Stand-in for NeoForge RenderHighlightEvent: the outline of what the cursor points at is about to be drawn; cancelling hides it.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.Event;

public abstract class RenderHighlightEvent extends Event {
    private final HitResult target;

    protected RenderHighlightEvent(HitResult target) {
        this.target = target;
    }

    public HitResult getTarget() { return target; }

    public static class Block extends RenderHighlightEvent {
        public Block(BlockHitResult target) {
            super(target);
        }
    }
}
