// Stand-in for Minecraft Screen: a GUI screen with widgets, rendering, clicks, keys and closing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's Screen, Escape always closes, since there is no shouldCloseOnEsc check or Tab
 * navigation, the background draws nothing, and only buttons can be widgets; held keys are read
 * from fields on the Minecraft stub rather than from the keyboard.
 */
public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    /** Lays the screen out; a bare screen adds nothing. */
    protected void init() {
    }

    protected <T extends Button> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<Button> children() { return widgets; }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        for (Button b : widgets) b.render(g, mouseX, mouseY, partialTick);
    }

    /** The dimmed world behind the screen: no text. */
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (Button b : new ArrayList<>(widgets)) if (b.mouseClicked(mouseX, mouseY, button)) return true;
        return false;
    }

    /** Escape closes the screen. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            onClose();
            return true;
        }
        return false;
    }

    public void onClose() { minecraft.setScreen(null); }

    public boolean isPauseScreen() { return true; }

    public static boolean hasControlDown() { return Minecraft.getInstance().controlDown; }

    public static boolean hasShiftDown() { return Minecraft.getInstance().shiftDown; }
}
