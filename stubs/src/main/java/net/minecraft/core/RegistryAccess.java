// Stand-in for Minecraft RegistryAccess: the one registry view, backed by BuiltInRegistries.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() { };
}
