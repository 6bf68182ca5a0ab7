/*
 * Holds the settings of one Break hopper: a template item, a per-chunk limit, a name, whether it
 * drops when exploded, drop rates per material, and a break interval. getItem hands out tagged
 * copies of the template.
 */
package org.zalrimex.spigot.aqh.obj;

import java.util.HashMap;

import org.zalrimex.spigot.aqh.HopperType;
import org.zalrimex.spigot.aqh.util.nbt.NBTItem;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class IBreak {

    private ItemStack item;
    private int chunkLimit;
    private String name;
    private boolean shouldDropFromExplosions;
    private HashMap<Material, DropRate> drops;
    private int breakEvery;

    public IBreak(ItemStack item, int chunkLimit, String name, boolean shouldDropFromExplosions, HashMap<Material, DropRate> drops, int breakEvery) {
        this.chunkLimit = chunkLimit;
        this.drops = drops;
        this.item = item;
        this.name = name;
        this.breakEvery = breakEvery;
        this.shouldDropFromExplosions = shouldDropFromExplosions;
    }

    public int getChunkLimit() {
        return chunkLimit;
    }

    /**
     * Works on a clone so the stored template is never tagged. The copy gets NBT strings type =
     * "Break" and name, and the item returned by the NBT wrapper carries them.
     */
    public ItemStack getItem() {
        ItemStack toGive = this.item.clone();

        NBTItem nbt = new NBTItem(toGive);
        nbt.setString("type", HopperType.Break.name());
        nbt.setString("name", this.name);

        toGive = nbt.getItem();

        return toGive;
    }

    public boolean shouldDropFromExplosions() {
        return shouldDropFromExplosions;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the map passed to the constructor, not a copy.
     */
    public HashMap<Material, DropRate> getDrops() {
        return drops;
    }

    public int getBreakEvery() {
        return breakEvery;
    }
}
