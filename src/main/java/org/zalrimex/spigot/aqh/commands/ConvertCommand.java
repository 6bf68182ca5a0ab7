/*
 * Handles /converthopper for players. It first checks permission, then that the held item is a
 * hopper whose NBT type is Grind and which is not global. It then builds a 54-slot menu of the
 * server version's living entity types, leaving out the hopper's current entity and the configured
 * blacklist. Each entry is a texture item named and described from the grind options, with the
 * entity's name written into an "Entity" NBT key.
 */
package org.zalrimex.spigot.aqh.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.zalrimex.spigot.aqh.Aqua;
import org.zalrimex.spigot.aqh.obj.IGrind;
import org.zalrimex.spigot.aqh.util.Entities;
import org.zalrimex.spigot.aqh.util.nbt.NBTItem;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ConvertCommand implements CommandExecutor {
    
    private Aqua pl;
    /**
     * Constructing this object is enough to bind it as the converthopper executor.
     */
    public ConvertCommand(Aqua pl) {
        this.pl = pl;
        pl.getCommand("converthopper").setExecutor(this);
    }
    
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // Non-player senders get no reply. Returning true keeps Bukkit from printing the usage
        // text.
        if (!(commandSender instanceof Player)) {
            return true;
        }
        Player p = (Player) commandSender;
        if (!p.hasPermission("aquahoppers.converthopper")) {
            p.sendMessage(cl("&c&l(!)&7 You don't have permission!"));
            return true;
        }
        // A held item that is not a hopper gets the same MakeSureHoldGrind message as a hopper of
        // the wrong type.
        if(p.getInventory().getItemInHand() == null || p.getInventory().getItemInHand().getType().equals(Material.AIR) || !p.getInventory().getItemInHand().getType().equals(Material.HOPPER)) {
            String message = pl.getConfig().getString("Messages.MakeSureHoldGrind");
            p.sendMessage(cl(message));
            return true;
        }
        NBTItem nbt = new NBTItem(p.getInventory().getItemInHand());
        IGrind grind = null;
        for(String key : pl.grindHoppers.keySet()) {
            if(nbt.hasKey(key)) {
                grind = pl.grindHoppers.get(key);
                break;
            }
        }
        // Checks the NBT type tag, so a plain hopper without that tag also gets MakeSureHoldGrind.
        if(!nbt.getString("type").equalsIgnoreCase("Grind")) {
            String message = pl.getConfig().getString("Messages.MakeSureHoldGrind");
            p.sendMessage(cl(message));
            return true;
        }
        
        // valueOf throws if the stored entity name is not an EntType constant.
        Entities.EntType type_to_remove = Entities.EntType.valueOf(nbt.getString("entity"));
        boolean isGlobal = nbt.getBoolean("isGlobal");
        if(isGlobal) {
            p.sendMessage(cl(pl.getConfig().getString("Messages.GrindIsGlobal")));
            return true;
        }
        
        Inventory inv = Bukkit.createInventory(null, 54, cl((String) pl.getGrindOptions().getInventory_options().get("title")));
        // Each blacklist entry must match an EntType constant exactly, or valueOf throws before
        // the menu opens.
        List<String> entitiesString = (List) pl.getGrindOptions().getOptions().get("mob-blacklist");
        List<Entities.EntType> blacklist = new ArrayList<>();
        for(String es : entitiesString) {
            blacklist.add(Entities.EntType.valueOf(es));
        }
        List<Entities.EntType> types = Entities.getLivingEntities(pl.version);
        // Sorts by enum declaration order, not alphabetically.
        Collections.sort(types);
        for(Entities.EntType type : types) {
            if(!type.equals(type_to_remove) && !blacklist.contains(type)) {
                // Turns a name such as CAVE_SPIDER into "Cave spider": underscores become spaces,
                // everything is lowercased, then only the first letter is capitalised.
                String dn = type.name();
                dn = dn.replaceAll("_", " ");
                dn = StringUtils.lowerCase(dn);
                dn = dn.substring(0, 1).toUpperCase() + dn.substring(1).toLowerCase();
                ItemStack item = Entities.Textures.valueOf(type.name()).getItem();
                ItemMeta meta = item.getItemMeta();
                meta.setDisplayName(cl(pl.getGrindOptions().getInventory_options().get("placeholder_display_name").toString().replaceAll("%type%", dn)));
                List<String> newlore = new ArrayList<>();
                for(String s : (List<String>) pl.getGrindOptions().getInventory_options().get("placeholder_lore")) {
                    s = s.replaceAll("%type%", dn);
                    // A price for the type takes precedence. Otherwise default_price is shown,
                    // printed as "null" if that option is absent.
                    if(s.contains("%price%")) {
                        if(pl.getGrindOptions().getPrices().containsKey(type)) {
                            s = s.replaceAll("%price%", String.valueOf(pl.getGrindOptions().getPrices().get(type)));
                        }else {
                            s = s.replace("%price%", String.valueOf(pl.getGrindOptions().getOptions().get("default_price")));
                        }
                    }
                    newlore.add(cl(s));
                }
                meta.setLore(newlore);
                item.setItemMeta(meta);
                // The menu gets the item returned by getItem after tagging, so the entry carries
                // the Entity key.
                NBTItem nbts = new NBTItem(item);
                nbts.setString("Entity", type.name());
                item = nbts.getItem();
                inv.addItem(item);
            }
        }
        p.openInventory(inv);
        return true;
    }
    
    String cl(String txt) {
        return ChatColor.translateAlternateColorCodes('&', txt);
    }
    
    
}
