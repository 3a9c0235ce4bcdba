// Stand-in for NeoForge RegisterEvent: posted on the mod bus when registries are filled.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

/**
 * Carries no registry key or register methods here, unlike NeoForge's RegisterEvent, which is
 * posted once per registry.
 */
public class RegisterEvent extends Event {
}
