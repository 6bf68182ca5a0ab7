// Stand-in for Bukkit's BlockState (1.13 API): only the members this project calls.
package org.bukkit.block;

import org.bukkit.Location;

public interface BlockState {
    Block getBlock();

    Location getLocation();
}
