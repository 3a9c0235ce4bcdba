// Stand-in for blaze3d RenderSystem: GPU state changes are accepted; nothing is drawn on a screen here.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void depthMask(boolean write) {
    }

    private RenderSystem() {
    }
}
