// Stand-in for Minecraft BlockState: a placed block (the stand-in's blocks have no properties).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }

    public boolean isAir() { return block.properties().isAir(); }

    /** A full cube for any solid block, nothing for air. */
    public VoxelShape getShape(Level level, BlockPos pos) {
        return isAir() ? Shapes.empty() : Shapes.block();
    }

    @Override
    public String toString() { return "BlockState{" + block + "}"; }
}
