// Stand-in for Bukkit's Event (1.13 API). It keeps the cancelled flag of the events that
// implement Cancellable, which each event of the real API keeps itself.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
