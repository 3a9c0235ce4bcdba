// Stand-in for Minecraft GoalSelector: starts goals that can be used, ticks running ones, stops those that cannot continue.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void tick() {
        for (Entry e : goals) {
            if (e.running && !e.goal.canContinueToUse()) {
                e.goal.stop();
                e.running = false;
            }
        }
        for (Entry e : goals) {
            // Flags are ignored, so all usable goals run together; Minecraft's selector never runs
            // two goals sharing a flag.
            if (!e.running && e.goal.canUse()) {
                e.goal.start();
                e.running = true;
            }
        }
        for (Entry e : goals) {
            if (e.running) e.goal.tick();
        }
    }
}
