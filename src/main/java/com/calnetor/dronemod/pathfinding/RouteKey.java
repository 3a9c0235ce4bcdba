/*
 * Input and output positions; record equality suits map keys.
 */
package com.calnetor.dronemod.pathfinding;

import net.minecraft.core.BlockPos;

public record RouteKey(BlockPos input, BlockPos output) {
}
