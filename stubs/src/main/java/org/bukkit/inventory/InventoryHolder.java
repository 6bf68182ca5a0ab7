// Stand-in for Bukkit's InventoryHolder (1.13 API).
package org.bukkit.inventory;

public interface InventoryHolder {
}
