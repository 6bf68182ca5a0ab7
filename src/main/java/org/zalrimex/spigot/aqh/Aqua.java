/*
 * Starts and stops the plugin. On enable it reads config.yml into four maps of hopper kinds keyed
 * by kind name, looks up the Vault economy provider, starts the HopperTask, and loads every placed
 * hopper from the database tables Crop, Mob, Grind and Break into hoppers, keyed by block
 * location. On disable those tables are emptied and refilled from hoppers, so the map is the live
 * copy between restarts. The static instance, set first in onEnable, lets the static getters reach
 * these maps from anywhere. The second half reads and rewrites data.yml, the earlier version's
 * store, on every call.
 */
package org.zalrimex.spigot.aqh;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import org.zalrimex.spigot.aqh.commands.ConvertCommand;
import org.zalrimex.spigot.aqh.commands.MainCommand;
import org.zalrimex.spigot.aqh.listeners.InvListener;
import org.zalrimex.spigot.aqh.listeners.MainListener;
import org.zalrimex.spigot.aqh.obj.CachedHopper;
import org.zalrimex.spigot.aqh.obj.Controller;
import org.zalrimex.spigot.aqh.obj.DropRate;
import org.zalrimex.spigot.aqh.obj.GrindOptions;
import org.zalrimex.spigot.aqh.obj.IBreak;
import org.zalrimex.spigot.aqh.obj.ICrop;
import org.zalrimex.spigot.aqh.obj.IGrind;
import org.zalrimex.spigot.aqh.obj.IMob;
import org.zalrimex.spigot.aqh.util.Entities;
import org.zalrimex.spigot.aqh.util.LLocation;
import org.zalrimex.spigot.aqh.util.Utils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Aqua extends JavaPlugin {

    /**
     * Order in which the database tables are loaded and saved; each name doubles as a table name
     * and as the stored type value.
     */
    private static final HopperType[] TABLES = {HopperType.Crop, HopperType.Mob, HopperType.Grind, HopperType.Break};
    /**
     * Set at the start of onEnable; the static getters below fail until then.
     */
    private static Aqua instance;

    public int version;
    /**
     * Every placed hopper, keyed by its block location. A hopper whose entry is removed or
     * replaced here is skipped by HopperTask, even while it is still in the task's lists.
     */
    public HashMap<Location, CachedHopper> hoppers = new HashMap<>();
    /**
     * Hopper kinds from config.yml, keyed by the section name under Hoppers; loadKinds refills all
     * four maps together.
     */
    public HashMap<String, ICrop> cropHoppers = new HashMap<>();
    public HashMap<String, IMob> mobHoppers = new HashMap<>();
    public HashMap<String, IGrind> grindHoppers = new HashMap<>();
    public HashMap<String, IBreak> breakHoppers = new HashMap<>();
    public HopperTask task;
    private AquaLogger log;
    private Utils utils;
    private Old old;
    private Controller controller;
    private GrindOptions grindOptions;
    private Economy econ;

    @Override
    public void onEnable() {
        instance = this;
        // saveDefaultConfig writes config.yml only when it is absent; reloadConfig then rereads it
        // from disk so edits made since are picked up.
        saveDefaultConfig();
        reloadConfig();
        // Takes the minor version from the server's version string: "1.13.2-R0.1-SNAPSHOT" splits
        // on dots and dashes into 1, 13, 2, R0, and so on, and index 1 gives 13.
        version = Integer.parseInt(Bukkit.getBukkitVersion().split("[.-]")[1]);
        log = new AquaLogger(this);
        utils = new Utils(this);
        old = new Old(this);
        controller = new Controller(this);
        // Kinds load before hoppers, since HopperTask looks up each placed hopper's kind by name
        // in these maps.
        loadKinds();
        grindOptions = new GrindOptions(this);
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        // econ stays null when no economy plugin has registered with Vault, so callers of getEcon
        // must check for null.
        econ = rsp == null ? null : rsp.getProvider();
        // The task must exist before loadHoppers, which hands it every loaded Grind and Break
        // hopper.
        task = new HopperTask(this);
        loadHoppers();
        new MainListener(this);
        new InvListener(this);
        new MainCommand(this);
        new ConvertCommand(this);
    }

    @Override
    public void onDisable() {
        // Writes the in-memory hoppers back to the database; without it every hopper placed or
        // removed since enable would be lost on restart.
        saveHoppers();
        task.cancel();
    }

    private void loadKinds() {
        // Clearing first means a repeated call keeps only the kinds still present in config.yml.
        cropHoppers.clear();
        mobHoppers.clear();
        grindHoppers.clear();
        breakHoppers.clear();
        // Requires a Hoppers section; getKeys(false) lists only the direct child names, one per
        // kind.
        ConfigurationSection kinds = getConfig().getConfigurationSection("Hoppers");
        for (String name : kinds.getKeys(false)) {
            ConfigurationSection kind = kinds.getConfigurationSection(name);
            // Material.valueOf throws IllegalArgumentException for a name that is not a Material
            // constant, which stops the whole load.
            ItemStack item = new ItemStack(Material.valueOf(kind.getString("item.material")));
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(c(kind.getString("item.display-name")));
            List<String> lore = new ArrayList<>();
            for (String line : kind.getStringList("item.lore")) {
                lore.add(c(line));
            }
            meta.setLore(lore);
            item.setItemMeta(meta);
            int limit = kind.getInt("chunk-limit");
            boolean explosions = kind.getBoolean("drop-from-explosions");
            // A type that matches none of the four branches leaves the kind out of every map.
            HopperType type = HopperType.getBy(kind.getString("type"));
            if (type == HopperType.Crop) {
                cropHoppers.put(name, new ICrop(item, limit, name, explosions, materials(kind.getStringList("crops"))));
            } else if (type == HopperType.Mob) {
                mobHoppers.put(name, new IMob(item, limit, name, explosions, materials(kind.getStringList("drops"))));
            } else if (type == HopperType.Grind) {
                grindHoppers.put(name, new IGrind(item, limit, name, explosions, Entities.EntType.valueOf(kind.getString("default-mob")), kind.getInt("auto-kill.time"), kind.getDouble("auto-kill.damage")));
            } else if (type == HopperType.Break) {
                // Each entry is "MATERIAL;chance;amount", e.g. "IRON_ORE;50;1".
                HashMap<Material, DropRate> drops = new HashMap<>();
                for (String drop : kind.getStringList("drops")) {
                    String[] split = drop.split(";");
                    // split[1] is parsed as a double percent and split[2] as an int; a material
                    // listed twice keeps its last entry.
                    drops.put(Material.valueOf(split[0]), new DropRate(Double.parseDouble(split[1]), Integer.parseInt(split[2])));
                }
                // break-every is the period in seconds that HopperTask checks against its run
                // counter.
                breakHoppers.put(name, new IBreak(item, limit, name, explosions, drops, kind.getInt("break-every")));
            }
        }
    }

    /**
     * Converts config names one to one, in order; an unknown name throws, as in loadKinds.
     */
    private List<Material> materials(List<String> names) {
        List<Material> ret = new ArrayList<>();
        for (String name : names) {
            ret.add(Material.valueOf(name));
        }
        return ret;
    }

    private void loadHoppers() {
        hoppers.clear();
        for (HopperType type : TABLES) {
            // The table name is stored in each row under "type", and saveHoppers later uses it as
            // the table to insert into.
            for (HashMap<String, Object> data : controller.sqlManager.queryMultipleRows(type.name()).values()) {
                data.put("type", type.name());
                CachedHopper hopper = new CachedHopper(data);
                // A later row at the same location replaces the earlier one in the map.
                hoppers.put(hopper.getLocation(), hopper);
                // Only Grind and Break hoppers act on a timer, so only they join the task.
                if (type == HopperType.Grind) {
                    task.addGrindHopper(hopper);
                } else if (type == HopperType.Break) {
                    task.addBreakHopper(hopper);
                }
            }
        }
    }

    private void saveHoppers() {
        for (HopperType type : TABLES) {
            // Each table is emptied first and then refilled from hoppers, so a restart neither
            // duplicates rows nor keeps removed hoppers.
            controller.sqlManager.run("DELETE FROM " + type.name());
        }
        Connection conn = controller.sqlManager.connect();
        for (CachedHopper hopper : hoppers.values()) {
            HashMap<String, Object> data = hopper.getData();
            boolean grind = data.get("type").toString().equals(HopperType.Grind.name());
            // Grind rows need three more columns. For other types the table name comes from the
            // stored type, e.g. "Mob" gives INSERT INTO Mob (name, loc).
            String sql = grind ? "INSERT INTO Grind (name, loc, entity, isAuto, isGlobal) VALUES (?, ?, ?, ?, ?)" : "INSERT INTO " + data.get("type") + " (name, loc) VALUES (?, ?)";
            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                ps.setString(1, data.get("name").toString());
                // Every value is written with toString, so Boolean flags are stored as "true" or
                // "false" and read back as text.
                ps.setString(2, data.get("loc").toString());
                if (grind) {
                    ps.setString(3, data.get("entity").toString());
                    ps.setString(4, data.get("isAuto").toString());
                    ps.setString(5, data.get("isGlobal").toString());
                }
                ps.executeUpdate();
            } catch (SQLException ex) {
                // A failing hopper is logged and the loop goes on with the rest.
                log.outError(ex, Aqua.class);
            }
        }
    }

    /**
     * Pads a chat line with spaces so that it shows centred in the chat box, measuring each
     * character in the pixels of the default font, bold ones one wider.
     */
    public String getCenteredMessage(String message) {
        // px sums the pixel width of the visible characters only.
        int px = 0;
        boolean code = false;
        boolean bold = false;
        for (char ch : c(message).toCharArray()) {
            if (ch == ChatColor.COLOR_CHAR) {
                // The character after a section sign is a formatting code that is not shown, so it
                // is read for bold and not measured.
                code = true;
            } else if (code) {
                code = false;
                // Code l turns bold on, k, m, n and o keep the current state, and any other code,
                // colours included, turns it off.
                bold = ch == 'l' || (bold && "kmno".indexOf(ch) >= 0);
            } else {
                int width = "i!.,:;|'".indexOf(ch) >= 0 ? 1 : "l`".indexOf(ch) >= 0 ? 2 : " tI[]\"".indexOf(ch) >= 0 ? 3 : "fk<>(){}*".indexOf(ch) >= 0 ? 4 : "@~".indexOf(ch) >= 0 ? 6 : 5;
                // Each character takes one pixel of spacing after it, or two when bold unless it
                // is a space; e.g. a bold "A" counts 5 + 2 = 7.
                px += width + (bold && ch != ' ' ? 2 : 1);
            }
        }
        StringBuilder sb = new StringBuilder();
        // One space is added for each 4 pixels below 154 - px / 2. For px = 100 the loop runs for
        // 0, 4, ..., 100, giving 26 spaces; when px / 2 is 154 or more, none are added.
        for (int compensated = 0; compensated < 154 - px / 2; compensated += 4) {
            sb.append(' ');
        }
        // The padding is measured on the translated text but is put in front of message as it was
        // passed in.
        return sb + message;
    }

    String c(String text) {
        // Turns &-codes into section-sign codes, e.g. "&aHi" becomes the green code followed by
        // Hi.
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static Utils getUtils() {
        // Static access through instance, so this is valid only after onEnable has run.
        return instance.utils;
    }

    public AquaLogger getLog() {
        return log;
    }

    public Old getOld() {
        return old;
    }

    public GrindOptions getGrindOptions() {
        return grindOptions;
    }

    public Economy getEcon() {
        return econ;
    }

    // The earlier version's hoppers, recorded in data.yml as the lists CropHopper, MobHopper
    // ("world;x;y;z") and MobGrinder ("world;x;y;z;TYPE;global;auto"), which Old reads and
    // /aquahoppers migrate turns into hoppers of this version. Only the earlier listeners use these.

    public static Aqua getInstance() {
        return instance;
    }

    public static ICrop getCropHopperModule() {
        // Returns null when ConvertFrom.Crop names no loaded Crop kind, for example when it is set
        // to none.
        return instance.cropHoppers.get(instance.getConfig().getString("ConvertFrom.Crop"));
    }

    public static IMob getMobHopperModule() {
        return instance.mobHoppers.get(instance.getConfig().getString("ConvertFrom.Mob"));
    }

    public static IGrind getGrindHopperModule() {
        return instance.grindHoppers.get(instance.getConfig().getString("ConvertFrom.Grind"));
    }

    public List<Location> getCropHoppers() {
        // Rereads data.yml on each call, so the list reflects the file at that moment.
        return getOldLocations(HopperType.CropHopper);
    }

    public List<Location> getMobHoppers() {
        return getOldLocations(HopperType.MobHopper);
    }

    public HashMap<Location, Entities.EntType> getGrindHoppers() {
        HashMap<Location, Entities.EntType> ret = new HashMap<>();
        // Deserializing with true yields a map that is read here for loc and type; a later entry
        // at the same location replaces the earlier one.
        for (String s : getOldData().getStringList(HopperType.MobGrinder.name())) {
            HashMap<String, Object> grinder = old.deserialize(s, true);
            // EntType.valueOf throws for a mob name that is not in the enum.
            ret.put((Location) grinder.get("loc"), Entities.EntType.valueOf(grinder.get("type").toString()));
        }
        return ret;
    }

    public void addToData(Location loc, HopperType type) {
        addToData(type, LLocation.toString(loc));
    }

    public void addToData(Location loc, HopperType type, Entities.EntType entity, boolean global, boolean auto) {
        // Appends entity, global and auto after the location in that order, the layout that
        // getGrindHoppers reads back.
        addToData(type, LLocation.toString(loc) + ";" + entity.name() + ";" + global + ";" + auto);
    }

    public boolean ifExists(Location loc, HopperType type) {
        // Grinder entries carry more fields than a location, so they are matched through the map's
        // keys rather than the plain location list.
        return type == HopperType.MobGrinder ? getGrindHoppers().containsKey(loc) : getOldLocations(type).contains(loc);
    }

    public void removeFromData(Location loc, HopperType type) {
        YamlConfiguration data = getOldData();
        List<String> list = data.getStringList(type.name());
        // Every entry at loc is removed, not only the first.
        list.removeIf(s -> loc.equals(old.deserialize(s)));
        saveOldData(data, type, list);
    }

    private void addToData(HopperType type, String serialized) {
        YamlConfiguration data = getOldData();
        List<String> list = data.getStringList(type.name());
        // Duplicates are not checked: adding the same location twice leaves two entries.
        list.add(serialized);
        saveOldData(data, type, list);
    }

    private List<Location> getOldLocations(HopperType type) {
        List<Location> ret = new ArrayList<>();
        for (String s : getOldData().getStringList(type.name())) {
            ret.add(old.deserialize(s));
        }
        return ret;
    }

    private YamlConfiguration getOldData() {
        // Loaded fresh from disk on each call, so each reader sees the latest save.
        return YamlConfiguration.loadConfiguration(new File(getDataFolder(), "data.yml"));
    }

    private void saveOldData(YamlConfiguration data, HopperType type, List<String> list) {
        // Replaces the whole list under the type's key and then writes the full file; a failed
        // write is only logged.
        data.set(type.name(), list);
        try {
            data.save(new File(getDataFolder(), "data.yml"));
        } catch (IOException ex) {
            log.outError(ex, Aqua.class);
        }
    }
}
