// Stand-in for Minecraft Minecraft: the client, with its level view, player, open screen, keys and render buffers.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;

public class Minecraft {
    /** The scaled GUI size screens are laid out in. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    /** The keys the player holds down. */
    public boolean controlDown;
    public boolean shiftDown;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();

    public Minecraft(ClientLevel level, LocalPlayer player) {
        this.level = level;
        this.player = player;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    /**
     * Unlike Minecraft, null here only clears the screen, and the old screen's removed() is never
     * called.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Frames are drawn on tick boundaries, so no partial tick has passed. */
    public DeltaTracker getTimer() { return ignored -> 0.0F; }

    public RenderBuffers renderBuffers() { return renderBuffers; }
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
    public EntityModelSet getEntityModels() { return entityModels; }
}
