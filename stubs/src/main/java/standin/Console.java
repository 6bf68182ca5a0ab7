// Stand-in for the server's console, the start of the stand-in: loads and enables the plug-in
// that plugin.yml names (data folder run/plugins/<name>/), then takes one line at a time from
// standard input until "stop", which disables it. Coordinates are block coordinates in "world".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
    public final StandinServer server;
    public final JavaPlugin plugin;

    public Console(StandinServer server) throws Exception {
        this.server = server;
        this.plugin = server.load();
        server.enablePlugin(plugin);
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new StandinServer(new File("run/plugins"), System.out));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && console.run(line); line = in.readLine()) {
        }
        console.server.disablePlugin(console.plugin);
    }

    /** Runs one console line; false after "stop". */
    public boolean run(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "stop":
                    return false;
                case "join":
                    server.join(a[1]);
                    break;
                case "perm":
                    player(a[1]).permissions.add(a[2]);
                    break;
                case "money":
                    server.economy.balances.put(player(a[1]).getName(), Double.valueOf(a[2]));
                    break;
                case "cmd":
                    CommandSender sender = a[1].equals("console") ? server.getConsoleSender() : player(a[1]);
                    server.dispatch(sender, line.trim().split("\\s+", 3)[2]);
                    break;
                case "hold":
                    player(a[1]).getInventory().setHeldItemSlot(Integer.parseInt(a[2]));
                    break;
                case "place":
                    place(player(a[1]), block(a, 2));
                    break;
                case "break":
                    BlockBreakEvent breakEvent = new BlockBreakEvent(block(a, 2), player(a[1]));
                    server.callEvent(breakEvent);
                    if (!breakEvent.isCancelled()) {
                        // The broken block only becomes AIR and drops nothing, unlike a server.
                        breakEvent.getBlock().setType(Material.AIR);
                    }
                    break;
                case "set":
                    block(a, 1).setType(Material.valueOf(a[4]));
                    break;
                case "drop":
                    server.world.dropItem(centre(a, 3), new ItemStack(Material.valueOf(a[1]), Integer.parseInt(a[2])));
                    break;
                case "spawn":
                    List<ItemStack> drops = new ArrayList<>();
                    for (String material : Arrays.copyOfRange(a, 5, a.length)) {
                        drops.add(new ItemStack(Material.valueOf(material)));
                    }
                    server.log("spawned #" + server.world.spawnMob(EntityType.valueOf(a[1]), centre(a, 2), drops).getEntityId());
                    break;
                case "damage":
                    ((StandinMob) server.world.entities.get(Integer.parseInt(a[1]))).damage(Double.parseDouble(a[2]));
                    break;
                case "explode":
                    explode(block(a, 1).getLocation(), Integer.parseInt(a[4]));
                    break;
                case "click":
                    Inventory open = player(a[1]).getOpenInventory();
                    if (open != null) {
                        server.callEvent(new InventoryClickEvent(open, player(a[1]), Integer.parseInt(a[2])));
                    }
                    break;
                case "close":
                    player(a[1]).closeInventory();
                    break;
                case "inv":
                    if (a.length == 4) {
                        print("hopper", block(a, 1).getInventory());
                    } else {
                        print(a[1], player(a[1]).getInventory());
                        if (player(a[1]).getOpenInventory() != null) {
                            print("open", player(a[1]).getOpenInventory());
                        }
                    }
                    break;
                case "entities":
                    for (StandinEntity e : server.world.entities.values()) {
                        Location l = e.getLocation();
                        server.log("#" + e.getEntityId() + " " + e.getType() + " " + l.getX() + " " + l.getY() + " " + l.getZ() + " NoAI=" + e.tags.getOrDefault("NoAI", (byte) 0)
                                + (e instanceof StandinItem ? " " + describe(((StandinItem) e).getItemStack()) : ""));
                    }
                    break;
                case "tick":
                    server.tick(Integer.parseInt(a[1]));
                    break;
                default:
                    server.log("Unknown line: " + line);
            }
        } catch (RuntimeException ex) {
            server.log("Bad line '" + line + "': " + ex);
        }
        return true;
    }

    private StandinPlayer player(String name) {
        StandinPlayer player = (StandinPlayer) server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " (join first)");
        }
        return player;
    }

    private StandinBlock block(String[] a, int from) {
        return new StandinBlock(server.world, Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private Location centre(String[] a, int from) {
        return block(a, from).getLocation().add(0.5, 0, 0.5);
    }

    /** Sets the held item's block; a cancelled BlockPlaceEvent takes it back, else one is used up. */
    private void place(StandinPlayer player, Block block) {
        ItemStack hand = player.getItemInHand();
        Material before = block.getType();
        block.setType(hand.getType());
        BlockPlaceEvent event = new BlockPlaceEvent(block, hand, player);
        server.callEvent(event);
        if (event.isCancelled()) {
            block.setType(before);
        } else {
            hand.setAmount(hand.getAmount() - 1);
            player.getInventory().setItem(player.getInventory().getHeldItemSlot(), hand);
        }
    }

    /** EntityExplodeEvent with the blocks in the radius that are not AIR; those left in it go. */
    private void explode(Location centre, int radius) {
        List<Block> blocks = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    Block block = server.world.getBlockAt(centre.getBlockX() + x, centre.getBlockY() + y, centre.getBlockZ() + z);
                    if (block.getType() != Material.AIR && block.getLocation().distanceSquared(centre) <= radius * radius) {
                        blocks.add(block);
                    }
                }
            }
        }
        EntityExplodeEvent event = new EntityExplodeEvent(null, centre, blocks, 1);
        server.callEvent(event);
        if (!event.isCancelled()) {
            // Removed blocks drop nothing here, whereas a server drops them by the event's yield.
            event.blockList().forEach(block -> block.setType(Material.AIR));
        }
    }

    private void print(String what, Inventory inventory) {
        server.log(what + " (" + ChatColor.stripColor(inventory.getTitle()) + "):");
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null) {
                server.log("  " + i + ": " + describe(item));
            }
        }
    }

    private String describe(ItemStack item) {
        return item.getType() + " x" + item.getAmount() + " " + ChatColor.stripColor(String.valueOf(item.getItemMeta()));
    }
}
