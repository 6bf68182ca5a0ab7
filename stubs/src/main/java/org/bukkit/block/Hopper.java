// Stand-in for Bukkit's Hopper block state (1.13 API): only the members this project calls.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Hopper extends BlockState {
    Inventory getInventory();
}
