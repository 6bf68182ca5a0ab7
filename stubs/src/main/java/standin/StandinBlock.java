// Stand-in server: a block of the world; a HOPPER block is its own state, with a 5-slot inventory.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Hopper;
import org.bukkit.inventory.Inventory;

public class StandinBlock implements Block, Hopper {
    private final StandinWorld world;
    private final Location location;

    public StandinBlock(StandinWorld world, int x, int y, int z) {
        this.world = world;
        this.location = new Location(world, x, y, z);
    }

    public Material getType() {
        return world.types.getOrDefault(location, Material.AIR);
    }

    public void setType(Material type) {
        world.types.put(location, type);
        if (type != Material.HOPPER) {
            world.inventories.remove(location);
        }
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Gives the live block, not a snapshot as Bukkit does, so changes apply at once.
     */
    public BlockState getState() {
        return this;
    }

    public Block getBlock() {
        return this;
    }

    public Inventory getInventory() {
        return world.inventories.computeIfAbsent(location, l -> new StandinInventory(5, "Item Hopper"));
    }
}
