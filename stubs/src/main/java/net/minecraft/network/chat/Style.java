// Stand-in for Minecraft Style: a text colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int rgb) { return new Style(rgb); }

    /**
     * Only the colour is set; Minecraft also applies bold and other formats.
     */
    public Style applyFormat(ChatFormatting format) { return new Style(format.getColor()); }
}
