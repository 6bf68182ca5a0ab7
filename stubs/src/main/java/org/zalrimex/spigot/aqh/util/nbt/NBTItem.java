// Stand-in for the relocated NBT library's NBTItem: tags kept in the stand-in's item meta. It
// works on a copy of the item; getItem gives the tagged copy. A missing key reads as "" or false.
package org.zalrimex.spigot.aqh.util.nbt;

import org.bukkit.inventory.ItemStack;

import standin.StandinMeta;

public class NBTItem {
    private final ItemStack item;

    public NBTItem(ItemStack item) {
        this.item = item.clone();
    }

    private StandinMeta meta() {
        return (StandinMeta) item.getItemMeta();
    }

    private void set(String key, Object value) {
        StandinMeta meta = meta();
        meta.tags.put(key, value);
        item.setItemMeta(meta);
    }

    public Boolean hasKey(String key) {
        return item.getItemMeta() != null && meta().tags.containsKey(key);
    }

    public String getString(String key) {
        Object value = hasKey(key) ? meta().tags.get(key) : null;
        return value instanceof String ? (String) value : "";
    }

    public void setString(String key, String value) {
        set(key, value);
    }

    public Boolean getBoolean(String key) {
        return hasKey(key) && Boolean.TRUE.equals(meta().tags.get(key));
    }

    public void setBoolean(String key, Boolean value) {
        set(key, value);
    }

    public ItemStack getItem() {
        return item.clone();
    }
}
