// Stand-in server: the one world, its blocks (AIR until set), hopper inventories and entities.
package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandinWorld implements World {
    final StandinServer server;
    private final String name;
    final Map<Location, Material> types = new HashMap<>();
    final Map<Location, Inventory> inventories = new HashMap<>();
    public final Map<Integer, StandinEntity> entities = new LinkedHashMap<>();

    public StandinWorld(StandinServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new StandinBlock(this, x, y, z);
    }

    public Chunk getChunkAt(int x, int z) {
        return new Chunk() {
            public int getX() {
                return x;
            }

            public int getZ() {
                return z;
            }

            public Entity[] getEntities() {
                return entities.values().stream().filter(e -> e.getLocation().getBlockX() >> 4 == x && e.getLocation().getBlockZ() >> 4 == z).toArray(Entity[]::new);
            }
        };
    }

    public int getMaxHeight() {
        return 256;
    }

    public boolean isChunkLoaded(Chunk chunk) {
        // Every chunk counts as loaded.
        return true;
    }

    /** Adds the entity and fires EntitySpawnEvent; a cancelled spawn takes it away again. */
    public <T extends StandinEntity> T spawn(T entity) {
        entities.put(entity.getEntityId(), entity);
        EntitySpawnEvent event = new EntitySpawnEvent(entity);
        // Only a plain EntitySpawnEvent is fired, so handlers taking ItemSpawnEvent or
        // CreatureSpawnEvent never run.
        server.callEvent(event);
        if (event.isCancelled()) {
            entity.remove();
        }
        return entity;
    }

    public StandinMob spawnMob(EntityType type, Location location, List<ItemStack> drops) {
        return spawn(new StandinMob(this, type, location, drops));
    }

    public Item dropItem(Location location, ItemStack item) {
        return spawn(new StandinItem(this, location, item.clone()));
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        // No random offset is added, unlike a real server.
        return dropItem(location, item);
    }
}
