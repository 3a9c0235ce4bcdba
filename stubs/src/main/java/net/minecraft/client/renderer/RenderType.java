// Stand-in for Minecraft RenderType: a batch of vertices, one for each entity texture, that keeps whether it tests depth; the GPU state itself is not applied.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Only whether depth is tested is kept; the shader, transparency, layering, output, write-mask and
 * cull state that the game's render type sets up are dropped.
 */
public class RenderType extends RenderStateShard {
    private static final RenderType LINES = new RenderType(true);
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new HashMap<>();

    private final boolean depthTest;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        // Every argument is ignored, the setup and clear runnables included, so this type never
        // changes GPU state and always tests depth.
        this(true);
    }

    private RenderType(boolean depthTest) {
        this.depthTest = depthTest;
    }

    public static RenderType lines() { return LINES; }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, t -> new RenderType(true));
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(state.depthTest);
    }

    /** Whether the batch is drawn behind nearer blocks (true) or through them (false). */
    public boolean depthTest() { return depthTest; }

    public static final class CompositeState {
        private final boolean depthTest;

        private CompositeState(boolean depthTest) {
            this.depthTest = depthTest;
        }

        public static CompositeStateBuilder builder() { return new CompositeStateBuilder(); }

        public static final class CompositeStateBuilder {
            private boolean depthTest = true;

            /**
             * This setter and the ones below it ignore their shard; only setDepthTestState stores
             * anything.
             */
            public CompositeStateBuilder setShaderState(RenderStateShard shader) { return this; }

            public CompositeStateBuilder setLineState(RenderStateShard line) { return this; }

            public CompositeStateBuilder setLayeringState(RenderStateShard layering) { return this; }

            public CompositeStateBuilder setTransparencyState(RenderStateShard transparency) { return this; }

            public CompositeStateBuilder setOutputState(RenderStateShard output) { return this; }

            public CompositeStateBuilder setWriteMaskState(RenderStateShard writeMask) { return this; }

            public CompositeStateBuilder setCullState(RenderStateShard cull) { return this; }

            public CompositeStateBuilder setDepthTestState(RenderStateShard depthTest) {
                this.depthTest = depthTest != NO_DEPTH_TEST;
                return this;
            }

            /**
             * The outline flag is ignored.
             */
            public CompositeState createCompositeState(boolean outline) { return new CompositeState(depthTest); }
        }
    }
}
