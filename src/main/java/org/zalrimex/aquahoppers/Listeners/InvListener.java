/*
 * Runs a paid menu for changing the entity type of a grind hopper item. The menu is recognised
 * only by its title, which is the configured "title" inventory option with '&' colour codes
 * translated. When the menu opens, onOpen takes one copy of the held item into the shared items
 * map, keyed by player. onClick reads the clicked icon's "Entity" tag, charges the price, and
 * gives a new hopper item built from the stored copy. onClose returns the stored copy if it is
 * still in the map, so a player who leaves without buying keeps the item.
 */
package org.zalrimex.aquahoppers.Listeners;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.zalrimex.spigot.aqh.Aqua;
import org.zalrimex.spigot.aqh.util.Entities;
import org.zalrimex.spigot.aqh.util.nbt.NBTItem;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.ItemStack;

public class InvListener implements Listener {
    /**
     * Holds one hopper item per player while their menu is open; onOpen adds the entry, and
     * onClick or onClose removes it.
     */
    public HashMap<Player, ItemStack> items = new HashMap<>();
    Aqua pl;

    public InvListener(Aqua pl) {
        pl.getServer().getPluginManager().registerEvents(this, pl);
        this.pl = pl;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (event.getInventory().getTitle().equalsIgnoreCase(c((String) pl.getGrindOptions().getInventory_options().get("title")))) {
            if (event.getCurrentItem() == null || event.getCurrentItem().getType().equals(Material.AIR) || event.getCurrentItem().getItemMeta() == null) {
                event.setCancelled(true);
                return;
            }
            ItemStack item = event.getCurrentItem();
            // Every click in the menu is cancelled, so its icons can never be taken out.
            event.setCancelled(true);
            NBTItem nbt = new NBTItem(item);
            if (nbt.hasKey("Entity")) {
                Entities.EntType type = Entities.EntType.valueOf(nbt.getString("Entity"));

                 // Uses the per-type price when one is set, or else the "default_price" option,
                 // which is read through toString so a number or a numeric string both parse.
                 Integer price = 0;
                 if (pl.getGrindOptions().getPrices().containsKey(type)) {
                     price = pl.getGrindOptions().getPrices().get(type);
                 } else {
                     price = Integer.valueOf(pl.getGrindOptions().getOptions().get("default_price").toString());
                 }
                 // Stays null when the economy lookup throws; the click then does nothing more,
                 // and the stored item is given back on close.
                 Double bal = null;
                 try {
                     bal = pl.getEcon().getBalance((Player) event.getWhoClicked());
                 } catch (Exception ex) {
                     pl.getLog().outConsole("Can't find player bank value, something is wrong with economy,", true, true);
                 }

                 if (bal != null) {
                     if (bal >= price) {
                         pl.getEcon().withdrawPlayer((Player) event.getWhoClicked(), price);
                         String m = c(pl.getConfig().getString("Messages.SucessfullyChangedGrind"));
                         // Builds a readable type name, e.g. a constant FOO_BAR becomes "foo bar"
                         // and then "Foo bar", to fill %type% in the message.
                         String dn = type.name();
                         dn = dn.replaceAll("_", " ");
                         dn = StringUtils.lowerCase(dn);
                         dn = dn.substring(0, 1).toUpperCase() + dn.substring(1).toLowerCase();
                         m = m.replaceAll("%type%", dn);
                         event.getWhoClicked().sendMessage(m);
                         // Relies on the entry onOpen stored for this player; its isGlobal and
                         // isAuto flags carry over to the new item, and only the entity type
                         // changes.
                         NBTItem nbg = new NBTItem(items.get(event.getWhoClicked()));
                         boolean isGlobal = nbg.getBoolean("isGlobal");
                         boolean isAuto= nbg.getBoolean("isAuto");

                         event.getWhoClicked().getInventory().addItem(pl.grindHoppers.get(nbg.getString("name")).getItem(isAuto, isGlobal, type));
                         // The entry must be removed before the menu is closed, or onClose would
                         // also return the old item and the player would end up with two hoppers.
                         items.remove(event.getWhoClicked());
                         event.getWhoClicked().closeInventory();
                     } else {
                         String m = c(pl.getConfig().getString("Messages.NoMoney"));
                         event.getWhoClicked().sendMessage(m);
                         // Closing the menu here triggers onClose, which gives the stored item
                         // back because the entry is still in the map.
                         event.getWhoClicked().closeInventory();
                     }
                 } else
                     return;
            }
        }
    }

    String c(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    @EventHandler
    public void onOpen(InventoryOpenEvent event) {
        if (event.getInventory().getTitle().equalsIgnoreCase(c((String) pl.getGrindOptions().getInventory_options().get("title")))) {
            // A single item is taken from the stack, e.g. with 3 in hand, 1 is stored and 2 stay
            // in hand; a lone item is removed from the inventory outright.
            ItemStack item = event.getPlayer().getItemInHand();
            if (item.getAmount() == 1) {
                items.put((Player) event.getPlayer(), item);
                event.getPlayer().getInventory().removeItem(item);
            } else {
                // keep a single copy aside, the rest of the stack stays in hand
                ItemStack single = item.clone();
                single.setAmount(1);
                items.put((Player) event.getPlayer(), single);
                item.setAmount(item.getAmount() - 1);
            }
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (event.getInventory().getTitle().equalsIgnoreCase(c((String) pl.getGrindOptions().getInventory_options().get("title")))) {
            // Does nothing if a purchase already removed the entry.
            ItemStack stored = items.remove(event.getPlayer());
            if (stored != null) {
                event.getPlayer().getInventory().addItem(stored);
            }
        }
    }
}
