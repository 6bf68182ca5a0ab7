/*
 * Holds one grind hopper definition: a template item, a chunk limit, an explosion-drop flag, a
 * default mob, and auto-kill time and damage. Every getItem overload clones the template and
 * writes the same five NBT tags, isAuto, isGlobal, entity, type=Grind and name. The overloads
 * differ only in which values the caller supplies and which are defaulted.
 */
package org.zalrimex.aquahoppers.Objects;

import org.zalrimex.spigot.aqh.HopperType;
import org.zalrimex.spigot.aqh.util.Entities;
import org.zalrimex.spigot.aqh.util.nbt.NBTItem;
import org.bukkit.inventory.ItemStack;

public class IGrind {
    ItemStack item;
    int chunkLimit;
    String name;
    Entities.EntType default_mob;
    int time;
    double dam;
    boolean shouldDropFromExplosions;

    /**
     * time and dam take the auto-kill values and are only read back through getTime and getDamage.
     */
    public IGrind(ItemStack item, int chunkLimit, String name, boolean shouldDropFromExplosions, Entities.EntType default_mob, int autoKill_time, double autoKill_damage) {
        this.chunkLimit = chunkLimit;
        this.item = item;
        this.name = name;
        this.shouldDropFromExplosions = shouldDropFromExplosions;
        this.default_mob = default_mob;
        this.dam = autoKill_damage;
        this.time = autoKill_time;
    }
    public String getName(){
        return name;
    }
    public ItemStack getItem(boolean isAuto, boolean isGlobal){
        //Set up item functionality.
        ItemStack itemStack= item.clone();
        NBTItem nbt = new NBTItem(itemStack);
        nbt.setBoolean("isAuto", isAuto);
        nbt.setBoolean("isGlobal", isGlobal);
        nbt.setString("entity", default_mob.name());
        nbt.setString("type", HopperType.Grind.name());
        nbt.setString("name", name);
        itemStack = nbt.getItem();
        return itemStack;
    }
    /**
     * Defaults to a manual, non-global hopper for the default mob, the same as getItem(false,
     * false).
     */
    public ItemStack getItem(){
        //Set up item functionality.
        ItemStack itemStack= item.clone();
        NBTItem nbt = new NBTItem(itemStack);
        nbt.setBoolean("isAuto", false);
        nbt.setBoolean("isGlobal", false);
        nbt.setString("name", name);
        nbt.setString("entity", default_mob.name());
        nbt.setString("type", HopperType.Grind.name());
        itemStack = nbt.getItem();
        return itemStack;
    }
    /**
     * Same as the no-argument version, but with the given entity written in place of the default
     * mob.
     */
    public ItemStack getItem(Entities.EntType type){
        //Set up item functionality.
        ItemStack itemStack= item.clone();
        NBTItem nbt = new NBTItem(itemStack);
        nbt.setBoolean("isAuto", false);
        nbt.setBoolean("isGlobal", false);
        nbt.setString("name", name);
        nbt.setString("entity", type.name());
        nbt.setString("type", HopperType.Grind.name());
        itemStack = nbt.getItem();
        return itemStack;
    }
    /**
     * Sets every tag explicitly, with no defaults.
     */
    public ItemStack getItem(boolean isAuto, boolean isGlobal, Entities.EntType type){
        //Set up item functionality.
        ItemStack itemStack= item.clone();
        NBTItem nbt = new NBTItem(itemStack);
        nbt.setBoolean("isAuto", isAuto);
        nbt.setBoolean("isGlobal", isGlobal);
        nbt.setString("type", HopperType.Grind.name());
        nbt.setString("entity", type.name());
        nbt.setString("name", name);
        itemStack = nbt.getItem();
        return itemStack;
    }
    public boolean shouldDropFromExplosions(){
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
