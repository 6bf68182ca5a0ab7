/*
 * Manages a menu inventory whose title matches the configured grind options title, and exchanges a
 * held grind hopper for one bound to another entity type. When the menu opens, one hopper item is
 * taken from the player's hand and kept in items. A click on an item carrying an "Entity" NBT key
 * charges the player a price for that type, then gives a new hopper built from the held item's
 * name, isAuto and isGlobal flags. Closing the menu returns the held item if a purchase has not
 * already consumed it.
 */
package org.zalrimex.spigot.aqh.listeners;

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
    public InvListener(Aqua pl) {
        pl.getServer().getPluginManager().registerEvents(this, pl);
        this.pl = pl;
    }
    Aqua pl;
    /**
     * Holds one hopper per player, taken from the hand in onOpen; a purchase in onClick removes
     * the entry, otherwise onClose returns it.
     */
    public HashMap<Player, ItemStack> items = new HashMap<>();
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (event.getInventory().getTitle().equalsIgnoreCase(c((String) pl.getGrindOptions().getInventory_options().get("title")))) {
            // Empty slots and items without meta are blocked without any further effect, so the
            // menu stays open.
            if (event.getCurrentItem() == null || event.getCurrentItem().getType().equals(Material.AIR) || event.getCurrentItem().getItemMeta() == null) {
                event.setCancelled(true);
                return;
            }
            ItemStack item = event.getCurrentItem();
            // Every click in the menu is cancelled, so its display items can never be taken out.
            event.setCancelled(true);
            NBTItem nbt = new NBTItem(item);
            if (nbt.hasKey("Entity")) {
               // valueOf throws IllegalArgumentException when the stored string matches no EntType
               // constant.
               Entities.EntType type = Entities.EntType.valueOf(nbt.getString("Entity"));
               Integer price = 0;
                // A per-type price takes precedence; otherwise "default_price" is parsed from its
                // string form, e.g. "250" gives 250.
                if (pl.getGrindOptions().getPrices().containsKey(type)) {
                    price = pl.getGrindOptions().getPrices().get(type);
                } else {
                    price = Integer.valueOf(pl.getGrindOptions().getOptions().get("default_price").toString());
                }
                Double bal = null;
                try {
                    bal = pl.getEcon().getBalance((Player) event.getWhoClicked());
                } catch (Exception ex) {
                    pl.getLog().outConsole("Can't find player bank value, something is wrong with economy,", true, true);
                }
                // A failed balance lookup has already been logged in the catch; the click then
                // ends with nothing charged and the menu still open.
                if (bal == null) {
                    return;
                }
                if (bal >= price) {
                    pl.getEcon().withdrawPlayer((Player) event.getWhoClicked(), price);
                    String message = pl.getConfig().getString("Messages.SucessfullyChangedGrind");
                    message = c(message);
                    String dn = type.name();
                    dn = dn.replaceAll("_", " ");
                    dn = StringUtils.lowerCase(dn);
                    // Builds a display name, e.g. CAVE_SPIDER becomes "CAVE SPIDER", then "cave
                    // spider", then "Cave spider"; only the first letter is capitalized.
                    dn = dn.substring(0, 1).toUpperCase() + dn.substring(1).toLowerCase();
                    message = message.replaceAll("%type%", dn);
                    event.getWhoClicked().sendMessage(message);
                    // The new hopper keeps the held item's name, isAuto and isGlobal values but
                    // takes the clicked entity type.
                    NBTItem nbg = new NBTItem(items.get(event.getWhoClicked()));
                    boolean isGlobal = nbg.getBoolean("isGlobal");
                    boolean isAuto = nbg.getBoolean("isAuto");
                    event.getWhoClicked().getInventory().addItem(pl.
                            grindHoppers.get(nbg.getString("name")).getItem(isAuto, isGlobal, type));
                    // Removing the entry before closeInventory matters, because closing fires
                    // onClose, which would otherwise also hand back the exchanged hopper.
                    items.remove(event.getWhoClicked());
                    event.getWhoClicked().closeInventory();
                } else {
                    String message = pl.getConfig().getString("Messages.NoMoney");
                    message = c(message);
                    event.getWhoClicked().sendMessage(message);
                    event.getWhoClicked().closeInventory();

                }
            }
        }
    }
    /**
     * Translates '&' colour codes so that configured titles compare equal to the coloured
     * inventory titles.
     */
    String c(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
    @EventHandler
    public void onOpen(InventoryOpenEvent event) {
        if (event.getInventory().getTitle().equalsIgnoreCase(c((String) pl.getGrindOptions().getInventory_options().get("title")))) {
            ItemStack item = event.getPlayer().getItemInHand();
            // A single item is removed from the inventory entirely; from a stack of 3, one copy is
            // held and the hand keeps 2.
            if (item.getAmount() == 1) {
                items.put((Player) event.getPlayer(), item);
                event.getPlayer().getInventory().removeItem(item);
            } else {
                // keep a single copy of the held hopper while the menu is open
                ItemStack taken = item.clone();
                taken.setAmount(1);
                items.put((Player) event.getPlayer(), taken);
                item.setAmount(item.getAmount() - 1);
            }
        }
    }
    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (event.getInventory().getTitle().equalsIgnoreCase(c((String) pl.getGrindOptions().getInventory_options().get("title")))) {
            if (items.containsKey(event.getPlayer())) {
                // remove both returns the held hopper and clears the entry, so it is given back
                // only once.
                event.getPlayer().getInventory().addItem(items.remove(event.getPlayer()));
            }
        }
    }
}
