// Stand-in for Minecraft Packet: a game packet; chunk and block-entity sync is dropped here.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
