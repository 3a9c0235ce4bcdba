// Stand-in for Minecraft LocalPlayer: the client's player, the client view's copy of the server player, sharing its inventory; opens screens and sends slot clicks.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;

public class LocalPlayer extends Player {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.getUUID(), server.getScoreboardName(), server.getInventory());
        this.server = server;
        server.setClient(this);
        setId(server.getId());
        level.addEntity(this);
    }

    /** The other end of the connection. */
    public ServerPlayer serverPlayer() { return server; }

    public void openMenuScreen(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf extraData) {
        AbstractContainerMenu menu = type.create(containerId, getInventory(), extraData);
        containerMenu = menu;
        Minecraft.getInstance().setScreen(MenuScreens.create(type, menu, getInventory(), title));
    }

    /** Asks the server to close; it closes this side too. */
    @Override
    public void closeContainer() {
        server.closeContainer();
    }

    public void clientSideCloseContainer() {
        // Left null here, unlike Minecraft, where closing sets containerMenu back to the player's
        // inventory menu.
        containerMenu = null;
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof AbstractContainerScreen<?>) mc.setScreen(null);
    }

    /** A slot click, run on the server's menu when it is the one open. */
    public void clickMenu(int containerId, int slotId, int button, ClickType type) {
        AbstractContainerMenu menu = server.containerMenu;
        if (menu != null && menu.containerId == containerId) menu.clicked(slotId, button, type, server);
    }
}
