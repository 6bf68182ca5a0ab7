// Stand-in for Bukkit's Chunk (1.13 API): only the members this project calls.
package org.bukkit;

import org.bukkit.entity.Entity;

public interface Chunk {
    int getX();

    int getZ();

    Entity[] getEntities();
}
