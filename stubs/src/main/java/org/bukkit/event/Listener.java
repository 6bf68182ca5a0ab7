// Stand-in for Bukkit's Listener (1.13 API).
package org.bukkit.event;

public interface Listener {
}
