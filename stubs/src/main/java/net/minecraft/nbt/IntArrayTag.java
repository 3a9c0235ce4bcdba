// Stand-in for Minecraft IntArrayTag: an int array, as UUIDs and block positions are saved.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] values;

    /**
     * Both the constructor and getAsIntArray clone here, whereas Minecraft keeps the given array
     * and returns it as is.
     */
    public IntArrayTag(int[] values) {
        this.values = values.clone();
    }

    public int[] getAsIntArray() { return values.clone(); }

    @Override
    public byte getId() { return TAG_INT_ARRAY; }

    @Override
    public Tag copy() { return new IntArrayTag(values); }

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.values, values); }

    @Override
    public int hashCode() { return Arrays.hashCode(values); }

    @Override
    public String toString() { return Arrays.toString(values); }
}
