// Stand-in for Bukkit's Cancellable (1.13 API).
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
