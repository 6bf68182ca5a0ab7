/*
 * Holds one crop hopper definition: a template item, a per-chunk limit, an explosion-drop flag and
 * the crop materials. getItem turns the template into a placeable hopper item.
 */
package org.zalrimex.aquahoppers.Objects;

import java.util.List;

import org.zalrimex.spigot.aqh.HopperType;
import org.zalrimex.spigot.aqh.util.nbt.NBTItem;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ICrop {
    ItemStack item;
    int chunkLimit;
    String name;
    List<Material> materials;
    boolean shouldDropFromExplosions;

    public ICrop(ItemStack item, int chunkLimit, String name, boolean shouldDropFromExplosions, List<Material> crops) {
        this.chunkLimit = chunkLimit;
        this.item = item;
        this.name = name;
        this.shouldDropFromExplosions = shouldDropFromExplosions;
        this.materials = crops;
    }
    public String getName(){
        return name;
    }
    public ItemStack getItem(){
        //set up item functionality.
        ItemStack itemStack= item.clone();
        NBTItem nbt = new NBTItem(itemStack);
        nbt.setString("name", name);
        nbt.setString("type", HopperType.Crop.name());
        itemStack = nbt.getItem();
        return itemStack;
    }
    public boolean shouldDropFromExplosions(){
        return shouldDropFromExplosions;
    }
    public int getChunkLimit() {
        return chunkLimit;
    }
    public List<Material> getCrops() {
        return materials;
    }
}
