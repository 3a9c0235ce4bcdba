/*
 * Finds a route through air blocks between two block positions using breadth-first search over
 * 6-connected cells inside an axis-aligned box around both endpoints, retrying with the wider
 * margins in RADII until one search succeeds. Each box is flattened into one byte array indexed as
 * (x * sizeY + y) * sizeZ + z, whose entries record the direction each cell was reached from and
 * so double as the visited set. A small ring-buffer IntQueue holds the frontier. When the end cell
 * is dequeued, reconstructPath follows the recorded directions back to the start and emits
 * block-centre waypoints, so the route has the fewest moves possible inside that box.
 */
package com.calnetor.dronemod.pathfinding;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class Pathfinder {

    private Pathfinder() {}

    /**
     * Margins tried in order; any box with no route, or one over MAX_CELLS, moves on to the next
     * radius.
     */
    private static final int[] RADII = {8, 16, 32, 64, 128, 256};
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    /**
     * Largest box volume searched; since parent uses one byte per cell, this also caps that array
     * at 200,000,000 bytes.
     */
    private static final long MAX_CELLS = 200_000_000L;

    /**
     * Zero, so a freshly allocated parent array reads as all unvisited; each FROM_* code names the
     * neighbour a cell was entered from.
     */
    private static final byte UNVISITED = 0;
    private static final byte FROM_DOWN  = 1;
    private static final byte FROM_UP    = 2;
    private static final byte FROM_NORTH = 3;
    private static final byte FROM_SOUTH = 4;
    private static final byte FROM_WEST  = 5;
    private static final byte FROM_EAST  = 6;

    // Returns the raw waypoint path from start to end, one waypoint per cell.
    // Searches a BFS corridor around start and end, widening the radius until a path is found.
    public static List<Vec3> findPath(BlockPos start, BlockPos end, Level level) {
        // A zero-length route returns the start centre without checking that the block is
        // passable.
        if (start.equals(end)) {
            return List.of(Vec3.atCenterOf(start));
        }

        for (int radius : RADII) {
            List<Vec3> path = tryBFSInCorridor(start, end, level, radius);
            if (!path.isEmpty()) return path;
        }

        // Reached when every radius fails, which includes an endpoint that is not air.
        return List.of();
    }

    private static List<Vec3> tryBFSInCorridor(BlockPos start, BlockPos end, Level level, int radius) {
        int minX = Math.min(start.getX(), end.getX()) - radius;
        int maxX = Math.max(start.getX(), end.getX()) + radius;
        // Only Y is clamped: with start Y 300, end Y 310 and radius 64, minY is 236 and maxY is
        // 320 rather than 374.
        int minY = Math.max(MIN_Y, Math.min(start.getY(), end.getY()) - radius);
        int maxY = Math.min(MAX_Y, Math.max(start.getY(), end.getY()) + radius);
        int minZ = Math.min(start.getZ(), end.getZ()) - radius;
        int maxZ = Math.max(start.getZ(), end.getZ()) + radius;

        return tryBFSInBox(start, end, level, minX, maxX, minY, maxY, minZ, maxZ);
    }

    private static List<Vec3> tryBFSInBox(BlockPos start, BlockPos end, Level level,
                                          int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
        int sizeX = maxX - minX + 1;
        int sizeY = maxY - minY + 1;
        int sizeZ = maxZ - minZ + 1;
        long total = (long) sizeX * sizeY * sizeZ;
        // Boxes over the cap are skipped rather than shrunk; later radii are larger, so they are
        // skipped too.
        if (total > MAX_CELLS) return List.of();

        if (!isPassable(level, start) || !isPassable(level, end)) return List.of();
        // X and Z ranges always contain both endpoints, so this fails only when an endpoint's Y
        // lies outside MIN_Y..MAX_Y after clamping.
        if (!inBox(start, minX, minY, minZ, maxX, maxY, maxZ)
                || !inBox(end, minX, minY, minZ, maxX, maxY, maxZ)) return List.of();

        // The cast cannot overflow because total is at most MAX_CELLS, well below the int range.
        byte[] parent = new byte[(int) total];
        int startIdx = toIndex(start, minX, minY, minZ, sizeX, sizeY, sizeZ);
        int endIdx = toIndex(end, minX, minY, minZ, sizeX, sizeY, sizeZ);

        IntQueue queue = new IntQueue(1024);
        queue.add(startIdx);
        // The start gets a non-zero code only so it counts as visited; reconstructPath stops at
        // startIdx before reading it.
        parent[startIdx] = FROM_DOWN;

        // Parallel move tables; cameFrom[i] is the code for the opposite of move i, e.g. stepping
        // down (dy -1) records FROM_UP.
        int[] ndx = {0, 0, 0, 0, -1, 1};
        int[] ndy = {-1, 1, 0, 0, 0, 0};
        int[] ndz = {0, 0, -1, 1, 0, 0};
        byte[] cameFrom = {FROM_UP, FROM_DOWN, FROM_SOUTH, FROM_NORTH, FROM_EAST, FROM_WEST};

        // Inverts the flattened index: with sizeY 3 and sizeZ 4, xStride is 12 and index 29 gives
        // x 2, remainder 5, y 1, z 1.
        int xStride = sizeY * sizeZ;

        while (!queue.isEmpty()) {
            int cur = queue.poll();
            // Testing at dequeue time is enough because BFS dequeues cells in order of step count,
            // so the first hit is a shortest route.
            if (cur == endIdx) {
                return reconstructPath(cur, parent, startIdx, minX, minY, minZ, sizeX, sizeY, sizeZ);
            }

            int cx = cur / xStride;
            int rem = cur - cx * xStride;
            int cy = rem / sizeZ;
            int cz = rem - cy * sizeZ;

            for (int i = 0; i < 6; i++) {
                int nx = cx + ndx[i];
                int ny = cy + ndy[i];
                int nz = cz + ndz[i];
                if (nx < 0 || nx >= sizeX || ny < 0 || ny >= sizeY || nz < 0 || nz >= sizeZ) continue;

                int nIdx = (nx * sizeY + ny) * sizeZ + nz;
                // Cells are marked when enqueued, so each one enters the queue at most once.
                if (parent[nIdx] != UNVISITED) continue;

                BlockPos worldPos = new BlockPos(minX + nx, minY + ny, minZ + nz);
                if (!isPassable(level, worldPos)) continue;

                parent[nIdx] = cameFrom[i];
                queue.add(nIdx);
            }
        }

        return List.of();
    }

    /**
     * FIFO of ints in a circular array that doubles when full; poll does not check for emptiness,
     * so callers test isEmpty first.
     */
    private static final class IntQueue {
        private int[] data;
        private int head;
        private int tail;
        private int size;

        IntQueue(int initialCapacity) {
            data = new int[Math.max(4, initialCapacity)];
        }

        boolean isEmpty() { return size == 0; }

        void add(int v) {
            if (size == data.length) grow();
            data[tail] = v;
            tail = (tail + 1) % data.length;
            size++;
        }

        int poll() {
            int v = data[head];
            head = (head + 1) % data.length;
            size--;
            return v;
        }

        /**
         * Called only when size equals capacity; copies the items in queue order to the front of a
         * twice-as-large array, leaving head at 0 and tail at size.
         */
        private void grow() {
            int[] next = new int[data.length * 2];
            if (head < tail) {
                System.arraycopy(data, head, next, 0, size);
            } else {
                int firstPart = data.length - head;
                System.arraycopy(data, head, next, 0, firstPart);
                System.arraycopy(data, 0, next, firstPart, tail);
            }
            head = 0;
            tail = size;
            data = next;
        }
    }

    // Walks the parent array from the end back to start, emitting one waypoint per cell.
    // Returns the start..end chain, or an empty list on a malformed parent.
    private static List<Vec3> reconstructPath(int endIdx, byte[] parent, int startIdx,
                                              int minX, int minY, int minZ,
                                              int sizeX, int sizeY, int sizeZ) {
        List<Vec3> path = new ArrayList<>();
        int cur = endIdx;
        int xStride = sizeY * sizeZ;
        // Each step moves one cell toward the start, so the loop runs once per move in the route.
        while (cur != startIdx) {
            int x = cur / xStride;
            int rem = cur - x * xStride;
            int y = rem / sizeZ;
            int z = rem - y * sizeZ;
            // Inserting at the front turns the end-to-start walk into a start-to-end list; adding
            // 0.5 places the waypoint at the block centre.
            path.add(0, new Vec3(minX + x + 0.5, minY + y + 0.5, minZ + z + 0.5));
            byte cameFrom = parent[cur];
            int dx = 0, dy = 0, dz = 0;
            // Steps toward the recorded neighbour: FROM_UP means the cell was entered from above,
            // so y increases by one.
            switch (cameFrom) {
                case FROM_UP -> dy = 1;
                case FROM_DOWN -> dy = -1;
                case FROM_NORTH -> dz = -1;
                case FROM_SOUTH -> dz = 1;
                case FROM_WEST -> dx = -1;
                case FROM_EAST -> dx = 1;
                // A code of UNVISITED on the chain means the parent data is inconsistent, so no
                // partial route is returned.
                default -> { return List.of(); }
            }
            cur = ((x + dx) * sizeY + (y + dy)) * sizeZ + (z + dz);
        }
        // The loop exits on the start cell without emitting it, so it is added here as the first
        // waypoint.
        int x = cur / xStride;
        int rem = cur - x * xStride;
        int y = rem / sizeZ;
        int z = rem - y * sizeZ;
        path.add(0, new Vec3(minX + x + 0.5, minY + y + 0.5, minZ + z + 0.5));
        return path;
    }

    /**
     * Uses the same x-major layout as the neighbour index in tryBFSInBox, so both map a cell to
     * the same slot.
     */
    private static int toIndex(BlockPos p, int minX, int minY, int minZ, int sizeX, int sizeY, int sizeZ) {
        int x = p.getX() - minX;
        int y = p.getY() - minY;
        int z = p.getZ() - minZ;
        return (x * sizeY + y) * sizeZ + z;
    }

    private static boolean inBox(BlockPos p, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        return p.getX() >= minX && p.getX() <= maxX
                && p.getY() >= minY && p.getY() <= maxY
                && p.getZ() >= minZ && p.getZ() <= maxZ;
    }

    /**
     * Level.isEmptyBlock tests whether the block state is air, so water, lava and any non-air
     * block count as blocked.
     */
    private static boolean isPassable(Level level, BlockPos pos) {
        return level.isEmptyBlock(pos);
    }

    // Public read-only accessor for callers that need to validate an endpoint before
    // calling findPath.
    public static boolean isStartEndPassable(Level level, BlockPos pos) {
        return isPassable(level, pos);
    }
}
