/*
 * Holds the settings of one Grind hopper: a template item, a per-chunk limit, a name, an
 * explosion-drop flag, a default entity type, and auto-kill time and damage. Each of the four
 * getItem overloads clones the template and replaces %type% in every lore line with an entity
 * name. Each then writes the NBT keys isAuto, isGlobal, entity, type = "Grind" and name. The
 * overloads differ only in whether the entity and the two flags come from arguments or default to
 * default_mob, false and false.
 */
package org.zalrimex.spigot.aqh.obj;

import java.util.ArrayList;
import java.util.List;

import org.zalrimex.spigot.aqh.HopperType;
import org.zalrimex.spigot.aqh.util.Entities;
import org.zalrimex.spigot.aqh.util.nbt.NBTItem;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class IGrind {

    ItemStack item;
    int chunkLimit;
    String name;
    Entities.EntType default_mob;
    /**
     * Set from the constructor's autoKill_time; the class does not use it beyond getTime().
     */
    int time;
    /**
     * Set from autoKill_damage and read back through getDamage().
     */
    double dam;
    boolean shouldDropFromExplosions;


    public IGrind(ItemStack item, int chunkLimit, String name, boolean shouldDropFromExplosions, Entities.EntType default_mob, int autoKill_time, double autoKill_damage) {
        this.chunkLimit = chunkLimit;
        this.item = item;
        this.name = name;
        this.shouldDropFromExplosions = shouldDropFromExplosions;
        this.default_mob = default_mob;
        this.dam = autoKill_damage;
        this.time = autoKill_time;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Uses the default mob with the given flags. The template must have item meta and lore,
     * because the loop walks getLore() directly.
     */
    public ItemStack getItem(boolean isAuto, boolean isGlobal) {
        ItemStack itemStack = this.item.clone();
        ItemMeta meta = itemStack.getItemMeta();
        List<String> _lore = new ArrayList<>();
        List<String> _currentLore = meta.getLore();
        for (String line : _currentLore) {
            // For example, the line "Mob: %type%" with default_mob ZOMBIE becomes "Mob: ZOMBIE";
            // lines without the placeholder are copied unchanged.
            if (line.contains("%type%")) {
                line = line.replace("%type%", default_mob.name());
            }
            _lore.add(line);
        }
        meta.setLore(_lore);
        // The edited meta is written back before the NBT wrapper is built, so the returned item
        // keeps both the new lore and the tags.
        itemStack.setItemMeta(meta);

        NBTItem nbt = new NBTItem(itemStack);

        nbt.setBoolean("isAuto", isAuto);
        nbt.setBoolean("isGlobal", isGlobal);
        nbt.setString("entity", default_mob.name());
        nbt.setString("type", HopperType.Grind.name());
        nbt.setString("name", this.name);
        itemStack = nbt.getItem();

        return itemStack;
    }

    /**
     * The same as getItem(false, false): it uses the default mob, and both flags are false.
     */
    public ItemStack getItem() {
        ItemStack itemStack = this.item.clone();
        ItemMeta meta = itemStack.getItemMeta();
        List<String> _lore = new ArrayList<>();
        List<String> _currentLore = meta.getLore();
        for (String line : _currentLore) {
            if (line.contains("%type%")) {
                line = line.replace("%type%", default_mob.name());
            }
            _lore.add(line);
        }
        meta.setLore(_lore);
        itemStack.setItemMeta(meta);

        NBTItem nbt = new NBTItem(itemStack);

        nbt.setBoolean("isAuto", false);
        nbt.setBoolean("isGlobal", false);
        nbt.setString("name", this.name);
        nbt.setString("entity", default_mob.name());
        nbt.setString("type", HopperType.Grind.name());

        itemStack = nbt.getItem();

        return itemStack;
    }

    /**
     * Puts the given type in place of default_mob in both the lore and the entity tag, with both
     * flags false.
     */
    public ItemStack getItem(Entities.EntType type) {
        ItemStack itemStack = this.item.clone();
        ItemMeta meta = itemStack.getItemMeta();
        List<String> _lore = new ArrayList<>();
        List<String> _currentLore = meta.getLore();
        for (String line : _currentLore) {
            if (line.contains("%type%")) {
                line = line.replace("%type%", type.name());
            }
            _lore.add(line);
        }
        meta.setLore(_lore);
        itemStack.setItemMeta(meta);

        NBTItem nbt = new NBTItem(itemStack);

        nbt.setBoolean("isAuto", false);
        nbt.setBoolean("isGlobal", false);
        nbt.setString("name", this.name);
        nbt.setString("entity", type.name());
        nbt.setString("type", HopperType.Grind.name());

        itemStack = nbt.getItem();

        return itemStack;
    }

    /**
     * The most general form: the caller picks both flags and the entity type, and default_mob is
     * not used.
     */
    public ItemStack getItem(boolean isAuto, boolean isGlobal, Entities.EntType type) {
        ItemStack itemStack = this.item.clone();
        ItemMeta meta = itemStack.getItemMeta();
        List<String> _lore = new ArrayList<>();
        List<String> _currentLore = meta.getLore();
        for (String line : _currentLore) {
            if (line.contains("%type%")) {
                line = line.replace("%type%", type.name());
            }
            _lore.add(line);
        }
        meta.setLore(_lore);
        itemStack.setItemMeta(meta);

        NBTItem nbt = new NBTItem(itemStack);

        nbt.setBoolean("isAuto", isAuto);
        nbt.setBoolean("isGlobal", isGlobal);
        nbt.setString("type", HopperType.Grind.name());
        nbt.setString("entity", type.name());
        nbt.setString("name", this.name);

        itemStack = nbt.getItem();

        return itemStack;
    }

    public boolean shouldDropFromExplosions() {
        return shouldDropFromExplosions;
    }

    public int getChunkLimit() {
        return chunkLimit;
    }

    public Entities.EntType getDefaultMob() {
        return default_mob;
    }

    public int getTime() {
        return time;
    }

    public double getDamage() {
        return dam;
    }
}
