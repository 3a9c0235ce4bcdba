// Stand-in for blaze3d DefaultVertexFormat: the vertex layouts the game defines.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat();

    private DefaultVertexFormat() {
    }
}
