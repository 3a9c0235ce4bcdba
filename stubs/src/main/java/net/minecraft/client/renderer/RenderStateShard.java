// Stand-in for Minecraft RenderStateShard: a piece of GPU state that a render type sets up; of the states, only whether depth is tested is kept.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;

public abstract class RenderStateShard {
    protected static final RenderStateShard RENDERTYPE_LINES_SHADER = new RenderStateShard() { };
    protected static final RenderStateShard VIEW_OFFSET_Z_LAYERING = new RenderStateShard() { };
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = new RenderStateShard() { };
    protected static final RenderStateShard ITEM_ENTITY_TARGET = new RenderStateShard() { };
    protected static final RenderStateShard COLOR_WRITE = new RenderStateShard() { };
    protected static final RenderStateShard NO_CULL = new RenderStateShard() { };
    protected static final RenderStateShard NO_DEPTH_TEST = new RenderStateShard() { };

    public static class LineStateShard extends RenderStateShard {
        /**
         * The width is ignored, unlike Minecraft, which sets the line width.
         */
        public LineStateShard(OptionalDouble width) {
        }
    }
}
