// Stand-in server: an item lying in the world.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandinItem extends StandinEntity implements Item {
    private ItemStack stack;

    public StandinItem(StandinWorld world, Location location, ItemStack stack) {
        super(world, EntityType.DROPPED_ITEM, location);
        this.stack = stack;
    }

    /** A copy, as a server gives. */
    public ItemStack getItemStack() {
        return stack.clone();
    }

    public void setItemStack(ItemStack stack) {
        this.stack = stack.clone();
    }
}
