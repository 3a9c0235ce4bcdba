// Stand-in for NeoForge IPayloadContext: who sent a payload, and the server thread's work queue.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    /** Runs the task on the server's next tick. */
    void enqueueWork(Runnable task);
}
