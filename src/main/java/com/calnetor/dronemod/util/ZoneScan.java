package com.calnetor.dronemod.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.jetbrains.annotations.Nullable;

/**
 * Scans of a marked zone: the containers inside it, its hub (the empty cell nearest its centre) and
 * open cells a drone can stand in.
 */
public final class ZoneScan {

    /** One line on what the last {@link #findContainers} call saw; the debug chat line prints it. */
    public static String lastScanReport = "no scan yet";

    private ZoneScan() {}

    /**
     * The blocks inside the zone whose block entity is a Container or offers an item handler, other
     * than {@code exclude}, at most {@code max}, scanned x, then y, then z. Null when part of the
     * zone is not loaded, since the scan cannot tell then.
     */
    @Nullable
    public static List<BlockPos> findContainers(Level level, AABB zone, BlockPos exclude, int max) {
        List<BlockPos> found = new ArrayList<>();
        int scanned = 0;
        int unloaded = 0;
        boolean capped = false;
        // Floor of min and "< max": a zone from 0.0 to 3.0 scans cells 0, 1 and 2, and a max of
        // 2.5 still includes cell 2.
        for (int x = Mth.floor(zone.minX); x < zone.maxX; x++) {
            for (int y = Mth.floor(zone.minY); y < zone.maxY; y++) {
                for (int z = Mth.floor(zone.minZ); z < zone.maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    scanned++;
                    // Unloaded cells are counted, not read. A single one makes the result null,
                    // yet the scan finishes so the report covers the whole zone.
                    if (!level.isLoaded(pos)) {
                        unloaded++;
                        continue;
                    }
                    if (pos.equals(exclude) || !isContainer(level, pos)) continue;
                    // Past the cap the scan continues, so the counts in the report still cover
                    // every cell.
                    if (found.size() >= max) {
                        capped = true;
                        continue;
                    }
                    found.add(pos);
                }
            }
        }
        lastScanReport = "scanned " + scanned + " cells, found " + found.size() + " containers, "
                + unloaded + " not loaded" + (capped ? ", capped at " + max : "");
        // Null means the zone could not be read. An empty list means it holds no containers.
        return unloaded > 0 ? null : found;
    }

    private static boolean isContainer(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof Container
                || level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null) != null;
    }

    /**
     * The empty cell inside the zone nearest its centre, no further than {@code radius} blocks
     * from it, or null: where a drone stages and where the zone's route is mapped from.
     */
    @Nullable
    public static BlockPos findHub(Level level, AABB zone, int radius) {
        Vec3 centre = zone.getCenter();
        // Cells whose centre lies outside the zone are skipped, so the hub stays inside it even
        // when the radius reaches beyond.
        return nearestEmpty(level, centre, radius, cell -> zone.contains(Vec3.atCenterOf(cell)));
    }

    /** The empty cell nearest {@code around} within {@code radius} ({@code around} itself when empty), or null. */
    @Nullable
    public static BlockPos findOpenCell(Level level, BlockPos around, int radius) {
        return nearestEmpty(level, Vec3.atCenterOf(around), radius, cell -> true);
    }

    private static BlockPos nearestEmpty(Level level, Vec3 centre, int radius, Predicate<BlockPos> allowed) {
        // The origin is the cell holding the centre; a centre at (4.5, 1.0, 4.5) falls in cell (4,
        // 1, 4).
        BlockPos origin = BlockPos.containing(centre);
        BlockPos best = null;
        // Starting at radius squared admits only cells whose centre lies within radius blocks;
        // radius 2 allows a squared distance of up to 4.
        double bestDist = (double) radius * radius;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos cell = origin.offset(dx, dy, dz);
                    double d = Vec3.atCenterOf(cell).distanceToSqr(centre);
                    // Ties keep the first cell in scan order, so the result is fixed for a zone.
                    if (d > bestDist || (best != null && d == bestDist)) continue;
                    // The distance test runs first, so the predicate and the block read run only
                    // for cells that would win.
                    if (!allowed.test(cell) || !level.isEmptyBlock(cell)) continue;
                    best = cell;
                    bestDist = d;
                }
            }
        }
        return best;
    }
}
