// Stand-in for Minecraft ServerPlayer: the server's player; opens menus, closes them when no longer valid and syncs them to its client.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private LocalPlayer client;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name, null);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /** The client playing as this player, or null for one without a client here. */
    public LocalPlayer getClient() { return client; }

    public void setClient(LocalPlayer client) { this.client = client; }

    /** Builds the server menu; the client, if any, builds its own from the written extra data and opens its screen. */
    @Override
    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        extraData.accept(buf);
        containerMenu = menu;
        if (client != null) client.openMenuScreen(menu.getType(), containerCounter, provider.getDisplayName(), buf);
    }

    @Override
    public void closeContainer() {
        super.closeContainer();
        if (client != null) client.clientSideCloseContainer();
    }

    /** After each tick: closes a menu that is no longer valid, else copies it to the client's menu. */
    public void tickMenu() {
        if (containerMenu == null) return;
        if (!containerMenu.stillValid(this)) {
            closeContainer();
        } else if (client != null && client.containerMenu != null && client.containerMenu.containerId == containerMenu.containerId) {
            containerMenu.syncTo(client.containerMenu);
        }
    }
}
