// Stand-in for NeoForge ModConfig: the kinds of mod config.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP
    }

    private ModConfig() {
    }
}
