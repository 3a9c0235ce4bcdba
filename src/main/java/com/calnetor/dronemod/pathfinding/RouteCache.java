/*
 * An immutable route between an input and an output position, holding its waypoints and converting
 * to and from NBT. The constructor rejects null arguments and keeps an unmodifiable copy of the
 * waypoints. save writes each position as three int keys and the waypoints as a list of compounds
 * with X, Y and Z doubles; load reads the same keys back. key() builds the RouteKey for this input
 * and output pair.
 */
package com.calnetor.dronemod.pathfinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.phys.Vec3;

public final class RouteCache {

    public final BlockPos input;
    public final BlockPos output;
    public final List<Vec3> waypoints;

    public RouteCache(BlockPos input, BlockPos output, List<Vec3> waypoints) {
        this.input = Objects.requireNonNull(input, "input");
        this.output = Objects.requireNonNull(output, "output");
        // List.copyOf also rejects null elements and snapshots the list, so later changes to the
        // caller's list are not seen here.
        this.waypoints = List.copyOf(Objects.requireNonNull(waypoints, "waypoints"));
    }

    public RouteKey key() {
        return new RouteKey(input, output);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("InputX", input.getX());
        tag.putInt("InputY", input.getY());
        tag.putInt("InputZ", input.getZ());
        tag.putInt("OutputX", output.getX());
        tag.putInt("OutputY", output.getY());
        tag.putInt("OutputZ", output.getZ());
        ListTag list = new ListTag();
        for (Vec3 v : waypoints) {
            CompoundTag p = new CompoundTag();
            p.putDouble("X", v.x);
            p.putDouble("Y", v.y);
            p.putDouble("Z", v.z);
            list.add(p);
        }
        tag.put("Waypoints", list);
        return tag;
    }

    /**
     * Missing int or double keys read as 0, and a missing or non-compound Waypoints list yields an
     * empty route rather than an error.
     */
    public static RouteCache load(CompoundTag tag) {
        BlockPos input = new BlockPos(
                tag.getInt("InputX"), tag.getInt("InputY"), tag.getInt("InputZ"));
        BlockPos output = new BlockPos(
                tag.getInt("OutputX"), tag.getInt("OutputY"), tag.getInt("OutputZ"));
        ListTag list = tag.getList("Waypoints", Tag.TAG_COMPOUND);
        List<Vec3> waypoints = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            CompoundTag p = list.getCompound(i);
            waypoints.add(new Vec3(p.getDouble("X"), p.getDouble("Y"), p.getDouble("Z")));
        }
        return new RouteCache(input, output, waypoints);
    }
}
