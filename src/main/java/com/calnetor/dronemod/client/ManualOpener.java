/*
 * Opens the drone field manual by giving the client a freshly built manual screen.
 */
package com.calnetor.dronemod.client;

import net.minecraft.client.Minecraft;

/**
 * Opens the in-game field manual.
 */
public final class ManualOpener {

    private ManualOpener() {}

    public static void open() {
        // A new screen each call means reading restarts at the first slide.
        Minecraft.getInstance().setScreen(new DroneManualScreen());
    }
}
