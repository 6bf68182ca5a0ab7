// Stand-in for the relocated NBT library's NBTEntity: tags kept on the stand-in's entity. A
// missing key reads as 0.
package org.zalrimex.spigot.aqh.util.nbt;

import org.bukkit.entity.Entity;

import standin.StandinEntity;

public class NBTEntity {
    private final StandinEntity entity;

    public NBTEntity(Entity entity) {
        this.entity = (StandinEntity) entity;
    }

    public Byte getByte(String key) {
        Object value = entity.tags.get(key);
        return value instanceof Byte ? (Byte) value : 0;
    }

    public void setByte(String key, Byte value) {
        entity.tags.put(key, value);
    }
}
