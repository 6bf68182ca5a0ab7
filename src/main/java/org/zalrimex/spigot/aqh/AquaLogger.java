/*
 * Sends colour-coded lines to the server console. outConsole translates '&' codes through c and
 * picks one of three prefixes. outError frames an exception's message and only its org.zalrimex
 * stack frames between two grey divider lines, each in red with the plain prefix.
 */
package org.zalrimex.spigot.aqh;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class AquaLogger {

    public Aqua plugin;

    public AquaLogger(Aqua plugin) {
        this.plugin = plugin;
    }

    /**
     * Frames from other packages are dropped, so the printout shows only the plugin's own call
     * path, e.g. a frame in Bukkit's scheduler is skipped.
     */
    public void outError(Exception ex, Class class_name) {
        outConsole("&7&l------------------------------", false);
        outConsole("&8[&cAquaHoppers ERROR&8] &c" + ex.getMessage(), true);
        for (StackTraceElement element : ex.getStackTrace()) {
            if (element.toString().contains("org.zalrimex")) {
                outConsole("&4" + element.toString(), true);
            }
        }
        outConsole("&7&l------------------------------", false);
    }

    /**
     * Passing exactly one extra error argument, whatever its value, selects the red prefix and
     * overrides usePrefix. With no extras, or two or more, usePrefix chooses the aqua prefix or
     * none.
     */
    public void outConsole(String text, Boolean usePrefix, Boolean... error) {
        if (error.length == 1) {
            String prefix = "&8[&cAquaHoppers&8]&4 ";
            Bukkit.getConsoleSender().sendMessage(c(prefix + text));
            return;
        }
        if (usePrefix) {
            Bukkit.getConsoleSender().sendMessage(c("&8[&bAquaHoppers&8]&3 " + text));
        } else {
            Bukkit.getConsoleSender().sendMessage(c(text));
        }
    }

    String c(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

}
