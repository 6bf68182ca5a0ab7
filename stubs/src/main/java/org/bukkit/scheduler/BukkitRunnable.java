// Stand-in for Bukkit's BukkitRunnable (1.13 API): tasks run by the stand-in server's ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import standin.StandinServer;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized BukkitTask runTask(Plugin plugin) {
        return runTaskTimer(plugin, 0, -1);
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        task = ((StandinServer) plugin.getServer()).schedule(plugin, this, delay, period);
        return task;
    }

    /**
     * An unscheduled runnable does nothing here, whereas Bukkit throws IllegalStateException.
     */
    public synchronized void cancel() {
        if (task != null) {
            task.cancel();
        }
    }
}
