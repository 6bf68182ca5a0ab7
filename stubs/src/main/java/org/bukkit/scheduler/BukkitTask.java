// Stand-in for Bukkit's BukkitTask (1.13 API).
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
