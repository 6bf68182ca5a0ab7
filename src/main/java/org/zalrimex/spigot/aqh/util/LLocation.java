package org.zalrimex.spigot.aqh.util;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * A block location as one string, "world;x;y;z", the form Old reads from data.yml too.
 */
public class LLocation {

    public static String toString(Location loc) {
        return loc.getWorld().getName() + ";" + loc.getBlockX() + ";" + loc.getBlockY() + ";" + loc.getBlockZ();
    }

    public static Location toLocation(String loc) {
        String[] split = loc.split(";");
        return new Location(Bukkit.getWorld(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]));
    }
}
