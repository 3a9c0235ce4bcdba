// Stand-in for Minecraft MultiBufferSource: hands out a vertex consumer per render type; the BufferSource counts the vertices of each.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Integer> vertices = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                    // Only vertices are counted; colour and normal are dropped, and nothing is
                    // drawn, unlike Minecraft's buffer source.
                    vertices.merge(type, 1, Integer::sum);
                    return this;
                }

                @Override
                public VertexConsumer setColor(float red, float green, float blue, float alpha) { return this; }

                @Override
                public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return this; }
            };
        }

        /** Vertices drawn with {@code type} since the frame began. */
        public int vertices(RenderType type) { return vertices.getOrDefault(type, 0); }

        /** Vertices drawn since the frame began with the render types that match {@code which}. */
        public int vertices(Predicate<RenderType> which) {
            return vertices.entrySet().stream().filter(e -> which.test(e.getKey())).mapToInt(Map.Entry::getValue).sum();
        }

        /** The batch is handed to the GPU; the count stays for the frame. */
        public void endBatch(RenderType type) {
        }

        /** A new frame begins. */
        public void clear() { vertices.clear(); }
    }
}
