// Stand-in for Minecraft ClientLevel: the client's view of the server's world, answering isClientSide true.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel server) {
        super(server);
    }
}
