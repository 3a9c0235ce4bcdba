// Stand-in for blaze3d PoseStack: a stack of poses; translate, scale and rotate are accepted without matrix maths.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose());
    }

    public void pushPose() { poses.push(new Pose()); }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("Pose stack underflow");
        poses.pop();
    }

    /**
     * Ignored here; Minecraft's translates the top pose.
     */
    public void translate(double x, double y, double z) {
    }

    public void scale(float x, float y, float z) {
    }

    public void mulPose(Quaternionf rotation) {
    }

    public Pose last() { return poses.peek(); }

    public static final class Pose {
    }
}
