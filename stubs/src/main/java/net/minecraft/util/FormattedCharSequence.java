// Stand-in for Minecraft FormattedCharSequence: one wrapped line of resolved text.
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();

    /**
     * Takes no style, unlike Minecraft's.
     */
    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
