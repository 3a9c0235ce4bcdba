// Stand-in for Minecraft GuiGraphics: keeps the resolved text of every string and tooltip drawn, in order; fills and item icons are not kept.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Unlike Minecraft's GuiGraphics, nothing is drawn: strings and tooltips are only appended as
 * plain text to a list, and fill, fillGradient, renderItem and the scissor calls do nothing.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();

    /** Every string drawn so far, as resolved text. */
    public List<String> texts() { return texts; }

    public PoseStack pose() { return pose; }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void renderItem(ItemStack stack, int x, int y) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        texts.add(text.getString());
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        for (Component line : lines) texts.add(line.getString());
    }

    /**
     * Minecraft builds this tooltip with the player, the level's context and the advanced-tooltips
     * setting, but this stub uses an empty context, a null player and the normal flag.
     */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        renderComponentTooltip(font, stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL), x, y);
    }
}
