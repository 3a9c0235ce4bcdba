// Stand-in for Minecraft RenderStateShard: a named piece of GPU state that a render type sets up; of the states, only whether depth is tested is kept.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;

public abstract class RenderStateShard {
    protected static final RenderStateShard RENDERTYPE_LINES_SHADER = new Named("rendertype_lines_shader");
    protected static final RenderStateShard VIEW_OFFSET_Z_LAYERING = new Named("view_offset_z_layering");
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = new Named("translucent_transparency");
    protected static final RenderStateShard ITEM_ENTITY_TARGET = new Named("item_entity_target");
    protected static final RenderStateShard COLOR_WRITE = new Named("color_write");
    protected static final RenderStateShard NO_CULL = new Named("no_cull");
    protected static final RenderStateShard NO_DEPTH_TEST = new Named("no_depth_test");

    protected final String name;

    protected RenderStateShard(String name) {
        this.name = name;
    }

    private static final class Named extends RenderStateShard {
        Named(String name) {
            super(name);
        }
    }

    public static class LineStateShard extends RenderStateShard {
        public LineStateShard(OptionalDouble width) {
            super("line_width");
        }
    }
}
