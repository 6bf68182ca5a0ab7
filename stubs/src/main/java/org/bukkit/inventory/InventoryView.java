// Stand-in for Bukkit's InventoryView (1.13 API): only the members the stand-in calls.
package org.bukkit.inventory;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();
}
