// Stand-in for Minecraft HolderLookup: the registry access handed to saving and loading.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
