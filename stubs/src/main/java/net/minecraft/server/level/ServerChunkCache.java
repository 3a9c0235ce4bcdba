// Stand-in for Minecraft ServerChunkCache: chunk sync requests are accepted and dropped, as the client view shares the world.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

public class ServerChunkCache {
    public void blockChanged(BlockPos pos) {
    }
}
