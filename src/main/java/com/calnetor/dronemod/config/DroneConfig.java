/*
 * Builds a NeoForge config spec with a debug section and a magnet section, and keeps a handle to
 * each value in a static field. The static block runs once when the class loads, assigning every
 * handle before SPEC is built from the same builder. Callers read the current loaded value through
 * each handle.
 */
package com.calnetor.dronemod.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class DroneConfig {

    public static final ModConfigSpec SPEC;

    /**
     * All five handles are final and are assigned only in the static block below.
     */
    public static final ModConfigSpec.IntValue MAGNET_ZONE_SIZE;
    public static final ModConfigSpec.IntValue MAGNET_SCAN_INTERVAL;
    public static final ModConfigSpec.IntValue MAGNET_WAIT_TICKS;
    public static final ModConfigSpec.IntValue MAGNET_MAX_ITEMS_PER_SCAN;

    /** Gates the routing diagnostics printed in chat while mapping a route. */
    public static final ModConfigSpec.BooleanValue DEBUG_MESSAGES;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // push and pop nest the keys, so this value is stored as debug.chatMessages; each section
        // is popped before the next is pushed.
        b.comment("Diagnostics").push("debug");
        DEBUG_MESSAGES = b.comment(
                "Print diagnostic lines in chat when mapping a route: how many containers",
                "the drone sees, where its staging point is, what the area scan found.",
                "Only useful when something is not behaving - leave off for normal play.")
                .define("chatMessages", false);
        b.pop();

        b.comment("Magnet upgrade").push("magnet");

        MAGNET_ZONE_SIZE = b
                .comment("Edge length (in blocks) of the pick-up cube used when the Remote Control has no",
                         "MULTI-INPUT area marked. The cube is centred on the container the drone is serving.")
                .defineInRange("zoneSize", 32, 1, 256);

        MAGNET_SCAN_INTERVAL = b
                .comment("Ticks between two scans for dropped items (20 ticks = 1 second).")
                .defineInRange("scanIntervalTicks", 20, 1, 600);

        MAGNET_WAIT_TICKS = b
                .comment("Ticks the drone hovers over a pick-up spot, hoovering up anything that lands there,",
                         "before moving on. 20 ticks = 1 second.")
                .defineInRange("waitTicks", 20, 1, 100);

        MAGNET_MAX_ITEMS_PER_SCAN = b
                .comment("Maximum item entities examined per scan. Protects the server tick when the zone is huge.")
                .defineInRange("maxItemsPerScan", 256, 1, 4096);

        b.pop();
        // Must come after the last pop, so every defined value belongs to the built spec.
        SPEC = b.build();
    }

    /**
     * Private so the class is only a holder for static handles and is never instantiated.
     */
    private DroneConfig() {
    }
}
