// Stand-in for Minecraft VoxelShape: a set of boxes, walked edge by edge for outlines.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    public boolean isEmpty() { return boxes.isEmpty(); }

    /** Each box's 12 edges. */
    public void forAllEdges(Shapes.DoubleLineConsumer consumer) {
        // Shared edges repeat here; Minecraft merges boxes first.
        for (AABB b : boxes) {
            double[] xs = {b.minX, b.maxX}, ys = {b.minY, b.maxY}, zs = {b.minZ, b.maxZ};
            for (double y : ys) for (double z : zs) consumer.consume(b.minX, y, z, b.maxX, y, z);
            for (double x : xs) for (double z : zs) consumer.consume(x, b.minY, z, x, b.maxY, z);
            for (double x : xs) for (double y : ys) consumer.consume(x, y, b.minZ, x, y, b.maxZ);
        }
    }
}
