// Stand-in for Minecraft ModelPart: a baked part with its cubes, pose and named children; draws 4 vertices a cube face.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Unlike Minecraft's ModelPart, yRot is stored but never applied when drawing, there is no
 * visibility flag or scale, and each vertex carries only a position and a colour, with no texture
 * coordinates, light, overlay or normal.
 */
public final class ModelPart {
    /** A box's min corner and size, in model pixels. */
    public record Cube(float x, float y, float z, float width, float height, float depth) {
    }

    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    public float x;
    public float y;
    public float z;
    public float yRot;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children, PartPose pose) {
        this.cubes = cubes;
        this.children = children;
        this.x = pose.x();
        this.y = pose.y();
        this.z = pose.z();
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        poseStack.pushPose();
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        PoseStack.Pose pose = poseStack.last();
        float r = (color >> 16 & 0xFF) / 255F, g = (color >> 8 & 0xFF) / 255F, b = (color & 0xFF) / 255F, a = (color >>> 24) / 255F;
        for (Cube c : cubes) {
            float x0 = c.x() / 16, y0 = c.y() / 16, z0 = c.z() / 16;
            float x1 = (c.x() + c.width()) / 16, y1 = (c.y() + c.height()) / 16, z1 = (c.z() + c.depth()) / 16;
            float[][] faces = {
                {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1}, {x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0},
                {x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0}, {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1},
                {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0}, {x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1},
            };
            for (float[] f : faces) {
                for (int v = 0; v < 12; v += 3) buffer.addVertex(pose, f[v], f[v + 1], f[v + 2]).setColor(r, g, b, a);
            }
        }
        for (ModelPart child : children.values()) child.render(poseStack, buffer, packedLight, packedOverlay, color);
        poseStack.popPose();
    }
}
