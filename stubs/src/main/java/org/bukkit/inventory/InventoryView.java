// Stand-in for Bukkit's InventoryView (1.13 API): the type that openInventory gives; no member is called.
package org.bukkit.inventory;

public abstract class InventoryView {
}
