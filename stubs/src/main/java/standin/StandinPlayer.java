// Stand-in server: a player with permissions, a 36-slot inventory, a held slot, an open
// inventory and the messages sent to it.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandinPlayer extends StandinMob implements Player {
    private final String name;
    public final Set<String> permissions = new HashSet<>();
    public final List<String> messages = new ArrayList<>();
    private final StandinInventory inventory = new StandinInventory(36, "Inventory");
    private Inventory open;

    public StandinPlayer(StandinWorld world, String name) {
        super(world, EntityType.PLAYER, new Location(world, 0.5, 64, 0.5), new ArrayList<>());
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(ChatColor.stripColor(message));
        world.server.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String node) {
        // Only exact nodes in the set count; defaults from plugin.yml, operator status and child
        // permissions, which a real server honours, are ignored.
        return permissions.contains(node);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    /**
     * Gives null when nothing is open, whereas a real server always returns a view, the player's
     * own when nothing else is open.
     */
    public Inventory getOpenInventory() {
        return open;
    }

    public InventoryView openInventory(Inventory inventory) {
        InventoryOpenEvent event = new InventoryOpenEvent(inventory, this);
        world.server.callEvent(event);
        if (event.isCancelled()) {
            return null;
        }
        open = inventory;
        return new InventoryView() {
        };
    }

    public void closeInventory() {
        if (open != null) {
            Inventory closed = open;
            open = null;
            world.server.callEvent(new InventoryCloseEvent(closed, this));
        }
    }
}
