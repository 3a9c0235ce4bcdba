// Stand-in for Minecraft RegistryFriendlyByteBuf: the buffer that item stacks and payloads are written to.
package net.minecraft.network;

/**
 * Carries no registry access, unlike Minecraft.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
