// Stand-in for Bukkit's EntityExplodeEvent (1.13 API): only the members this project calls.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityExplodeEvent extends Event implements Cancellable {
    private final List<Block> blocks;

    /**
     * Ignores the entity, location and yield, which Bukkit's event keeps and returns.
     */
    public EntityExplodeEvent(Entity what, Location location, List<Block> blocks, float yield) {
        this.blocks = blocks;
    }

    public List<Block> blockList() {
        return blocks;
    }
}
