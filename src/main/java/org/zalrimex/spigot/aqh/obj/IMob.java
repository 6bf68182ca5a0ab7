/*
 * Holds the settings of one Mob hopper: a template item, a per-chunk limit, a name, whether it
 * drops when exploded, and a list of drop materials. getItem returns a copy of the template tagged
 * with the hopper's name and type.
 */
package org.zalrimex.spigot.aqh.obj;

import java.util.List;

import org.zalrimex.spigot.aqh.HopperType;
import org.zalrimex.spigot.aqh.util.nbt.NBTItem;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class IMob {

    ItemStack item;
    int chunkLimit;
    String name;
    List<Material> materials;
    boolean shouldDropFromExplosions;

    public IMob(ItemStack item, int chunkLimit, String name, boolean shouldDropFromExplosions, List<Material> drops) {
        this.chunkLimit = chunkLimit;
        this.item = item;
        this.name = name;
        this.shouldDropFromExplosions = shouldDropFromExplosions;
        this.materials = drops;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The template is cloned before tagging, so repeated calls each get a fresh item with name and
     * type = "Mob".
     */
    public ItemStack getItem() {
        ItemStack itemStack = this.item.clone();

        NBTItem nbt = new NBTItem(itemStack);

        nbt.setString("name", this.name);
        nbt.setString("type", HopperType.Mob.name());
        itemStack = nbt.getItem();

        return itemStack;
    }

    public boolean shouldDropFromExplosions() {
        return shouldDropFromExplosions;
    }

    public int getChunkLimit() {
        return chunkLimit;
    }

    /**
     * Returns the material list given to the constructor itself.
     */
    public List<Material> getDrops() {
        return this.materials;
    }
}
