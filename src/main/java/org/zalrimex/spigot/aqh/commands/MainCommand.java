/*
 * Runs /aquahoppers and chooses the action by argument count. No arguments prints help; one runs
 * reload or migrate; three, four or six run give with more options each time (amount, then the
 * grind flags isGlobal and isAuto). Any other count does nothing. Migrate reads the location lists
 * in data.yml and turns each entry into a CachedHopper under the configured hopper name, stored in
 * pl.hoppers by location; grind entries are also added to pl.task. Give finds the hopper type from
 * its configured name, takes the item from that type's map, and adds copies while an empty slot
 * remains.
 */
package org.zalrimex.spigot.aqh.commands;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.zalrimex.spigot.aqh.Aqua;
import org.zalrimex.spigot.aqh.HopperType;
import org.zalrimex.spigot.aqh.obj.CachedHopper;
import org.zalrimex.spigot.aqh.util.Entities;
import org.zalrimex.spigot.aqh.util.LLocation;
import org.zalrimex.spigot.aqh.util.cmd.Arguments;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MainCommand implements CommandExecutor {
    
    Aqua pl;
    /**
     * Constructing this object binds it as the aquahoppers executor.
     */
    public MainCommand(Aqua pl) {
        this.pl = pl;
        pl.getCommand("aquahoppers").setExecutor(this);
    }
    
    /**
     * Every path returns true, so Bukkit never prints the command's usage text, even for an
     * unknown argument count.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] rawArgs) {
        Arguments args = new Arguments(rawArgs);
        // Each help line is centred by getCenteredMessage on the raw '&' text, then coloured by
        // cl.
        if(args.length == 0) {
            sender.sendMessage(cl(pl.getCenteredMessage("&b&l---&3&l---&b&l---&3&l---{ &aAquaHoppers &b&l}&b&l---&3&l---&b&l---&3&l---")));
            sender.sendMessage("");
            sender.sendMessage(cl(pl.getCenteredMessage("&b&l* &7/aquahoppers give <player> <name> [amount]")));
            sender.sendMessage(cl(pl.getCenteredMessage("&b&l* &7If hopper is &bGrind&7 type you can use after amount: &b[isGlobal] [isAuto] &7each value should be either &btrue&7, or &bfalse!")));
            sender.sendMessage(cl(pl.getCenteredMessage("&b&l* &7/aquahoppers reload")));
            sender.sendMessage(cl(pl.getCenteredMessage("&b&l* &7/aquahoppers migrate")));
            sender.sendMessage("");
            sender.sendMessage(cl(pl.getCenteredMessage("&b&l---&3&l---&b&l---&3&l---&b&l---&3&l---&b&l---&3&l---")));
            return true;
        }
        if(args.length == 1) {
            if(args.get(0).equalsIgnoreCase("reload")) {
                sender.sendMessage(cl("&b&l(!)&7 Restarting..."));
                // Disable must run first: the enable pass then starts the plugin again from
                // scratch, which reloads its config and data.
                pl.getServer().getPluginManager().disablePlugin(pl);
                pl.getServer().getPluginManager().enablePlugin(pl);
            }else  if(args.get(0).equalsIgnoreCase("migrate")) {
                // All three ConvertFrom names must be set to something other than "none". The
                // first one left unset stops the command with its own message before data.yml is
                // opened.
                String _grindMigrate = pl.getConfig().getString("ConvertFrom.Grind");
                String _cropMigrate = pl.getConfig().getString("ConvertFrom.Crop");
                String _mobMigrate = pl.getConfig().getString("ConvertFrom.Mob");
                if(_grindMigrate.equalsIgnoreCase("none")) {
                    sender.sendMessage(cl("&c&l(!)&7 Please set &cGrind &7type migration hopper!"));
                    return true;
                }
                if(_cropMigrate.equalsIgnoreCase("none")) {
                    sender.sendMessage(cl("&c&l(!)&7 Please set &cCrop &7type migration hopper!"));
                    return true;                    
                }
                if(_mobMigrate.equalsIgnoreCase("none")) {
                    sender.sendMessage(cl("&c&l(!)&7 Please set &cMob &7type migration hopper!"));
                    return true;                    
                }
                File data_file = new File(pl.getDataFolder(),"data.yml");
                if(!data_file.exists()) {
                    sender.sendMessage(cl("&c&l(!)&7 Can't find data.yml file!"));
                    return true;                    
                }
                YamlConfiguration cnf = YamlConfiguration.loadConfiguration(data_file);
                // The start time is taken before any list is read, so the reported milliseconds
                // cover parsing and registering all three lists.
                Long currentMS = System.currentTimeMillis();
                int _cropCount = 0;
                int _mobCount = 0;
                int _grindCount = 0;
                pl.getLog().outConsole("", false);
                sender.sendMessage(cl("&bMigration started!"));
                pl.getLog().outConsole("&8-------[ &bAquaHoppers MIGRATION STARTED. &8]-------", false);
                pl.getLog().outConsole("", false);
                // Crop and mob entries are world;x;y;z strings, and only the location is used. The
                // record keeps the location in LLocation string form, the configured name and the
                // hopper kind, and is stored in pl.hoppers under the parsed Location.
                if(cnf.contains("CropHopper")) {
                    List<String> serLocs = cnf.getStringList("CropHopper");
                    for(String s : serLocs) {
                        HashMap<String,Object> data = new HashMap<>();
                        Location loc = pl.getOld().deserialize(s);
                        data.put("loc", LLocation.toString(loc));
                        data.put("name", _cropMigrate);
                        data.put("type", HopperType.Crop.name());
                        pl.hoppers.put(loc, new CachedHopper(data));
                        _cropCount++;
                    }
                }
                if(cnf.contains("MobHopper")) {
                    List<String> serLocs = cnf.getStringList("MobHopper");
                    for(String s : serLocs) {
                        HashMap<String,Object> data = new HashMap<>();
                        Location loc = pl.getOld().deserialize(s);
                        data.put("loc", LLocation.toString(loc));
                        data.put("name", _mobMigrate);
                        data.put("type", HopperType.Mob.name());
                        pl.hoppers.put(loc, new CachedHopper(data));
                        _mobCount++;
                    }
                }
                // Grinder entries also carry an entity and two flags, read through the
                // two-argument deserialize.
                if(cnf.contains("MobGrinder")) {
                    List<String> serLocs = cnf.getStringList("MobGrinder");
                    for(String s : serLocs) {
                        HashMap<String, Object> h = pl.getOld().deserialize(s,true);
                        Location loc = (Location) h.get("loc");
                        // In Old's map, "type" is the entity name. Here it becomes "entity", and
                        // "type" is reused for the hopper kind Grind.
                        Entities.EntType entity = Entities.EntType.valueOf(h.get("type").toString());
                        boolean isGlobal = (Boolean) h.get("global");
                        boolean isAuto = (Boolean) h.get("auto");
                        HashMap<String,Object> data = new HashMap<>();
                        data.put("name", _grindMigrate);
                        data.put("loc", LLocation.toString(loc));
                        data.put("entity", entity.name());
                        data.put("type", HopperType.Grind.name());
                        data.put("isAuto", isAuto);
                        data.put("isGlobal", isGlobal);
                        CachedHopper hopper = new CachedHopper(data);
                        // Only grind hoppers are also handed to the task; crop and mob ones go
                        // into pl.hoppers alone.
                        pl.task.addGrindHopper(hopper);
                        pl.hoppers.put(loc, hopper);
                        _grindCount++;
                    }
                }
                // Counts are of list entries processed, reported both to the console and to the
                // sender.
                pl.getLog().outConsole("Loaded " + _cropCount + " crop hoppers!", true);
                pl.getLog().outConsole("Loaded " + _mobCount + " mob hoppers!", true);
                pl.getLog().outConsole("Loaded " + _grindCount + " grind hoppers!", true);
                Long nowMS = System.currentTimeMillis();
                pl.getLog().outConsole("Took " + (nowMS - currentMS) + "ms", true);
                pl.getLog().outConsole("", false);
                pl.getLog().outConsole("&8-------[ &bAquaHoppers MIGRATION ENDED. &8]-------", false);
                sender.sendMessage(cl("&bMigration ended!"));
                sender.sendMessage(cl("&bLoaded:"));
                sender.sendMessage(cl("&b&l* &7Crop: " + _cropCount));
                sender.sendMessage(cl("&b&l* &7Mob: " + _mobCount));
                sender.sendMessage(cl("&b&l* &7Grind: " + _grindCount));
                pl.getLog().outConsole("", false);
            }
        }else if(args.length == 3) {
            // give <player> <name> hands over one item. The checks run in order: known hopper
            // name, online player, then an empty slot.
            if(args.get(0).equalsIgnoreCase("give")) {
                String _Iplayer = args.get(1);
                String _Iname = args.get(2);
                HopperType type = pl.getUtils().getTypeOutOfName(_Iname);
                if(type == null) {
                    sender.sendMessage(cl("&c&l(!)&7 Unknown hopper name!"));
                    return true;
                }
                Player p = Bukkit.getPlayer(_Iplayer);
                if(p == null) {
                    sender.sendMessage(cl("&cUnknown player"));
                    return true;
                }
                // firstEmpty returns -1 when no slot is empty. The player then sees InventoryFull
                // with amount 1, and the sender gets a short notice.
                if(p.getInventory().firstEmpty() == -1) {
                    String message = pl.getConfig().getString("Messages.InventoryFull").replace("%name%", _Iname).replace("%amount%", "1");
                    p.sendMessage(cl(message));
                    sender.sendMessage(cl("&cPlayer's inventory is full!"));
                    return true;
                }
                // Only the map for the resolved type is read, keyed by the same name that
                // getTypeOutOfName matched.
                if(type == HopperType.Crop) {
                    p.getInventory().addItem(pl.cropHoppers.get(_Iname).getItem());
                }else if(type == HopperType.Grind) {
                    p.getInventory().addItem(pl.grindHoppers.get(_Iname).getItem());
                }else if(type == HopperType.Mob) {
                    p.getInventory().addItem(pl.mobHoppers.get(_Iname).getItem());
                }else if(type == HopperType.Break) {
                    p.getInventory().addItem(pl.breakHoppers.get(_Iname).getItem());
                }
                // The Received message reports the hopper kind, such as Grind, not the configured
                // name, and always an amount of 1.
                String message = pl.getConfig().getString("Messages.Received").replace("%type%", type.name()).replace("%amount%", "1");
                p.sendMessage(cl(message));
            }else {
                sender.sendMessage(cl("&cUnknwon argument!"));
            }
        }else if(args.length == 4) {
            // give <player> <name> <amount> checks the amount with isNumeric before
            // Integer.valueOf, and looks up the player only after both checks pass.
            if(args.get(0).equalsIgnoreCase("give")) {
                String _Iplayer = args.get(1);
                String _Iname = args.get(2);
                String _Iamount = args.get(3);
                HopperType type = pl.getUtils().getTypeOutOfName(_Iname);
                if(type == null) {
                    sender.sendMessage(cl("&c&l(!)&7 Unknown hopper name!"));
                    return true;
                }
                if(!pl.getUtils().isNumeric(_Iamount)) {
                    sender.sendMessage(cl("&c&l(!)&7 The amount should be numeric!"));
                    return true;
                }
                int amount = Integer.valueOf(_Iamount);
                Player p = Bukkit.getPlayer(_Iplayer);
                if(p == null) {
                    sender.sendMessage(cl("&cUnknown player"));
                    return true;
                }
                ItemStack item = null;
                if(type == HopperType.Crop) {
                    item = pl.cropHoppers.get(_Iname).getItem();
                }else if(type == HopperType.Grind) {
                    item = pl.grindHoppers.get(_Iname).getItem();
                }else if(type == HopperType.Mob) {
                    item = pl.mobHoppers.get(_Iname).getItem();
                }else if(type == HopperType.Break) {
                    item = pl.breakHoppers.get(_Iname).getItem();
                }
                // Adds one item per pass and checks for an empty slot before each one. If none is
                // left before pass i, the sender gets InventoryFull with amount - i remaining
                // (e.g. amount 5 stopping at i = 2 reports 3), and Received is never sent. An
                // amount of 0 adds nothing but still sends Received with 0.
                for(int i = 0; i < amount; i++) {
                    if(p.getInventory().firstEmpty() == -1) {
                        String message = pl.getConfig().getString("Messages.InventoryFull").replace("%name%", _Iname).replace("%amount%", String.valueOf(amount - i));
                        sender.sendMessage(cl(message));
                        return true;
                    }
                    p.getInventory().addItem(item);
                }
                String message = pl.getConfig().getString("Messages.Received").replace("%type%", type.name()).replace("%amount%", String.valueOf(amount));
                p.sendMessage(cl(message));
            }else {
                sender.sendMessage(cl("&cUnknwon argument!"));
            }
        }else if(args.length == 6) {
            // give <player> <name> <amount> <isGlobal> <isAuto> accepts only Grind names. A known
            // name of another kind gets the same unknown-name reply.
            if(args.get(0).equalsIgnoreCase("give")) {
                String _Iplayer = args.get(1);
                String _Iname = args.get(2);
                String _Iamount = args.get(3);
                HopperType type = pl.getUtils().getTypeOutOfName(_Iname);
                if(type != HopperType.Grind) {
                    sender.sendMessage(cl("&c&l(!)&7 Unknown hopper name!"));
                    return true;
                }
                if(!pl.getUtils().isNumeric(_Iamount)) {
                    sender.sendMessage(cl("&c&l(!)&7 The amount should be numeric!"));
                    return true;
                }
                int amount = Integer.valueOf(_Iamount);
                Player p = Bukkit.getPlayer(_Iplayer);
                if(p == null) {
                    sender.sendMessage(cl("&cUnknown player"));
                    return true;
                }
                // Unlike the four-argument form, this checks for an empty slot once before parsing
                // the flags, and again before each add below.
                if(p.getInventory().firstEmpty() == -1) {
                    String message = pl.getConfig().getString("Messages.InventoryFull").replace("%name%", _Iname).replace("%amount%", "1");
                    p.sendMessage(cl(message));
                    sender.sendMessage(cl("&cPlayer's inventory is full!"));
                    return true;
                }
                Boolean isAuto = null;
                Boolean isGlobal = null;
                try {
                    // Each flag must read true or false, in any case. A failed match throws into
                    // the catch, so one message covers every bad value. Argument 4 is isGlobal and
                    // argument 5 is isAuto.
                    if(!args.get(5).matches("(?i)true|false") || !args.get(4).matches("(?i)true|false")) {
                        throw new IllegalArgumentException();
                    }
                    isAuto = Boolean.valueOf(args.get(5));
                    isGlobal = Boolean.valueOf(args.get(4));
                }catch(Exception ex) {
                    sender.sendMessage(cl("&c&l(!)&7 Either of the boolean values should be true or false!"));
                    return true;
                }
                // The flags are passed in getItem's order, auto first and then global. The one
                // item built here is added on every pass.
                ItemStack item = pl.grindHoppers.get(_Iname).getItem(isAuto, isGlobal);
                for(int i = 0; i < amount; i++) {
                    if(p.getInventory().firstEmpty() == -1) {
                        String message = pl.getConfig().getString("Messages.InventoryFull").replace("%name%", _Iname).replace("%amount%", String.valueOf(amount - i));
                        sender.sendMessage(cl(message));
                        return true;
                    }
                    p.getInventory().addItem(item);
                }
                String message = pl.getConfig().getString("Messages.Received").replace("%type%", type.name()).replace("%amount%", String.valueOf(amount));
                p.sendMessage(cl(message));
            }else {
                sender.sendMessage(cl("&cUnknwon argument!"));
            }
        }
        return true;
    }
    
    String cl(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
    
}
