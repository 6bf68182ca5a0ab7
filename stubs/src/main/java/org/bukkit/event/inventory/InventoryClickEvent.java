// Stand-in for Bukkit's InventoryClickEvent (1.13 API): only the members this project calls.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final HumanEntity whoClicked;
    private final int slot;

    public InventoryClickEvent(Inventory inventory, HumanEntity whoClicked, int slot) {
        super(inventory);
        this.whoClicked = whoClicked;
        this.slot = slot;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    /**
     * The clicked slot's item; an empty slot gives an AIR stack and a click outside the window
     * (slot -999) null, as a server does.
     */
    public ItemStack getCurrentItem() {
        if (slot < 0) {
            return null;
        }
        ItemStack item = getInventory().getItem(slot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }
}
