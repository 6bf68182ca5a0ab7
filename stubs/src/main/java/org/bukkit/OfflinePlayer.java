// Stand-in for Bukkit's OfflinePlayer (1.13 API): only the members this project calls.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
