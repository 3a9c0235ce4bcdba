// Stand-in for blaze3d VertexFormat: names the layout of a render type's vertices; no layout is kept, since vertices are only counted.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        LINES
    }
}
