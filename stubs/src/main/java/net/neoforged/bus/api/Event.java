// Stand-in for NeoForge Event: something posted on a bus; cancellable events can be cancelled by a listener.
package net.neoforged.bus.api;

public abstract class Event {
    private boolean canceled;

    /**
     * Any event can be cancelled here; NeoForge needs ICancellableEvent.
     */
    public void setCanceled(boolean canceled) { this.canceled = canceled; }

    public boolean isCanceled() { return canceled; }
}
