/*
 * Tracks placed custom hoppers in pl.hoppers, keyed by block location. Placement reads the type
 * and name from the item's NBT, enforces a per-chunk limit for each type, and caches a
 * CachedHopper; Grind and Break hoppers are also registered with pl.task. Breaking or exploding a
 * tracked hopper removes its cache entry and task registrations and drops a hopper item rebuilt
 * from the cached data. Dropped items spawning in a chunk are routed into Crop or Mob hoppers
 * whose configured lists include the item's material. Drops of NoAI mobs that die inside a tracked
 * hopper block go into that hopper's inventory.
 */
package org.zalrimex.spigot.aqh.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zalrimex.spigot.aqh.Aqua;
import org.zalrimex.spigot.aqh.HopperType;
import org.zalrimex.spigot.aqh.obj.CachedHopper;
import org.zalrimex.spigot.aqh.obj.IBreak;
import org.zalrimex.spigot.aqh.obj.ICrop;
import org.zalrimex.spigot.aqh.obj.IGrind;
import org.zalrimex.spigot.aqh.obj.IMob;
import org.zalrimex.spigot.aqh.util.LLocation;
import org.zalrimex.spigot.aqh.util.nbt.NBTEntity;
import org.zalrimex.spigot.aqh.util.nbt.NBTItem;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;

public class MainListener implements Listener {
    public MainListener(Aqua pl) {
        this.pl = pl;
        pl.getServer().getPluginManager().registerEvents(this, pl);
    }

    Aqua pl;


    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        // Nothing happens for an empty hand; only hopper items are examined further.
        if (event.getItemInHand() == null || event.getPlayer().getItemInHand().getType() == Material.AIR) {
            return;
        }
        if (event.getPlayer().getItemInHand().getType() == Material.HOPPER) {
            NBTItem nbt = new NBTItem(event.getPlayer().getItemInHand());
            // getBy yields null for an NBT type that matches no HopperType, so the block is placed
            // as an ordinary, untracked hopper.
            HopperType type = HopperType.getBy(nbt.getString("type"));
            if (type == null) {
                return;
            } else {
                // Counts hoppers of each type already in the target chunk; all four type keys are
                // read before the placed type is known.
                HashMap<HopperType, List<CachedHopper>> hoppers = pl.getUtils().getHoppersInChunk(event.getBlock().getLocation());
                int _cropSize = hoppers.get(HopperType.Crop).size();
                int _mobSize = hoppers.get(HopperType.Mob).size();
                int _breakSize = hoppers.get(HopperType.Break).size();
                 int _grindSize = hoppers.get(HopperType.Grind).size();
                if (type == HopperType.Grind) {
                    IGrind _IGrind= pl.grindHoppers.get(nbt.getString("name"));
                    int _grindLimit = _IGrind.getChunkLimit();
                    // A limit of -1 disables the check; otherwise placement is allowed only while
                    // the count is below the limit. For example, a limit of 4 with 4 already
                    // present sends HopperLimit with %size% 4 and %limit% 4 and cancels the
                    // placement.
                    if (_grindLimit != -1) {
                        if (_grindLimit > _grindSize) {

                        } else {
                            String message = pl.getConfig().getString("Messages.HopperLimit");
                            message = message.replace("%name%", nbt.getString("name")).replace("%size%", String.valueOf(_grindSize)).replace("%limit%", String.valueOf(_grindLimit));
                            event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                            event.setCancelled(true);
                            return;
                        }
                    }
                    // Grind hoppers also cache isAuto, isGlobal and entity from the item's NBT,
                    // and are registered with the task as grind hoppers.
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("loc", LLocation.toString(event.getBlock().getLocation()));
                    data.put("name", nbt.getString("name"));
                    data.put("isAuto", nbt.getBoolean("isAuto"));
                    data.put("type", type.name());
                    data.put("isGlobal", nbt.getBoolean("isGlobal"));
                    data.put("entity", nbt.getString("entity"));
                    CachedHopper hopper = new CachedHopper(data);
                    pl.task.addGrindHopper(hopper);
                    pl.hoppers.put(event.getBlock().getLocation(), hopper);
                } else {

                    // The Crop, Mob and Break branches repeat the grind limit rule against their
                    // own configuration maps and chunk counts.
                    if (type == HopperType.Crop) {
                        ICrop _ICrop = pl.cropHoppers.get(nbt.getString("name"));
                        int _cropLimit = _ICrop.getChunkLimit();
                        if (_cropLimit != -1) {
                            if (_cropLimit > _cropSize) {

                            } else {
                                String message = pl.getConfig().getString("Messages.HopperLimit");
                                message = message.replace("%name%", nbt.getString("name")).replace("%size%", String.valueOf(_cropSize)).replace("%limit%", String.valueOf(_cropLimit));
                                event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                                event.setCancelled(true);
                                return;
                            }
                        }
                    } else if (type == HopperType.Mob) {
                        IMob _IMob = pl.mobHoppers.get(nbt.getString("name"));
                        int _mobLimit = _IMob.getChunkLimit();
                        if (_mobLimit != -1) {
                            if (_mobLimit > _mobSize) {

                            } else {
                                String message = pl.getConfig().getString("Messages.HopperLimit");
                                message = message.replace("%name%", nbt.getString("name")).replace("%size%", String.valueOf(_mobSize)).replace("%limit%", String.valueOf(_mobLimit));
                                event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                                event.setCancelled(true);
                                return;
                            }
                        }
                    } else if (type == HopperType.Break) {
                        IBreak ibreak = pl.breakHoppers.get(nbt.getString("name"));
                        int _breakLimit = ibreak.getChunkLimit();
                        if (_breakLimit != -1) {
                            if (_breakLimit > _breakSize) {

                            } else {
                                String message = pl.getConfig().getString("Messages.HopperLimit");
                                message = message.replace("%name%", nbt.getString("name")).replace("%size%", String.valueOf(_breakSize)).replace("%limit%", String.valueOf(_breakLimit));
                                event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                                event.setCancelled(true);
                                return;
                            }
                        }
                    }
                    // Crop, Mob and Break hoppers cache only name, type and loc; only Break
                    // hoppers are added to the task.
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("name", nbt.getString("name"));
                    data.put("type", type.name());
                    data.put("loc", LLocation.toString(event.getBlock().getLocation()));
                    CachedHopper hopper = new CachedHopper(data);
                    pl.hoppers.put(event.getBlock().getLocation(), hopper);
                    if (type == HopperType.Break) {
                        pl.task.addBreakHopper(hopper);
                    }
                }


                // Reached only when no limit check returned, so HopperPlaced confirms that the
                // placement was tracked.
                String message = pl.getConfig().getString("Messages.HopperPlaced");
                message = message.replace("%type%", type.name());
                event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
            }
        }
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {

        if (event.getBlock().getType() == Material.HOPPER) {
            // Only locations present in pl.hoppers are handled here; other hoppers break normally.
            if (pl.hoppers.containsKey(event.getBlock().getLocation())) {
                CachedHopper hopper = pl.hoppers.get(event.getBlock().getLocation());

                String message = pl.getConfig().getString("Messages.HopperBroken");
                message = message.replace("%type%", hopper.getData().get("type").toString());
                event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                if (hopper.getData().get("type").toString().equalsIgnoreCase("Grind")) {
                    // The probe point is the block corner plus (0.5, 0.7, 0.5). Entities at
                    // exactly that point, with a squared distance of 0, get NoAI cleared and all
                    // potion effects removed, which frees the mob held there.
                    Location mid = LLocation.toLocation(hopper.getData().get("loc").toString());
                    mid.add(0.5, 0.7, 0.5);
                    for (Entity ent : mid.getChunk().getEntities()) {
                        if (mid.distanceSquared(ent.getLocation()) == 0) {
                            NBTEntity entity = new NBTEntity(ent);
                            entity.setByte("NoAI", (byte) 0);
                            LivingEntity ents = (LivingEntity) ent;
                            ents.getActivePotionEffects().forEach(potionEffect -> {
                                ents.removePotionEffect(potionEffect.getType());
                            });
                        }
                    }
                }
                pl.hoppers.remove(event.getBlock().getLocation());
                // Both task removals are called whatever the hopper's type.
                pl.task.removeBreakHopper(hopper);
                pl.task.removeGrindHopper(hopper);
                // The vanilla break is cancelled and replaced by hand. The inventory is read while
                // the block is still a hopper, each non-null stack is dropped, the block is set to
                // air, and the custom item is rebuilt from the cached data by getItemOfData.
                event.setCancelled(true);
                for (ItemStack content : ((Hopper) event.getBlock().getState()).getInventory().getContents()) {
                    if (content != null) {
                        event.getBlock().getLocation().getWorld().dropItem(event.getBlock().getLocation(), content);
                    }
                }
                event.getBlock().setType(Material.AIR);
                event.getBlock().getLocation().getWorld().dropItem(event.getBlock().getLocation(), pl.getUtils().getItemOfData(hopper.getData()));
            }
        }
    }

    @EventHandler
    public void onExplode(EntityExplodeEvent event) {
        for (Block b : event.blockList()) {
            if (b.getType() == Material.HOPPER) {
                if (pl.hoppers.containsKey(b.getLocation())) {
                    // The custom item is dropped and the hopper untracked; the lookups before the
                    // removal still need the cache entry.
                    b.getLocation().getWorld().dropItem(b.getLocation(), pl.getUtils().getItemOfData(pl.hoppers.get(b.getLocation()).getData()));
                    pl.task.removeBreakHopper(pl.hoppers.get(b.getLocation()));
                    pl.task.removeGrindHopper(pl.hoppers.get(b.getLocation()));
                    pl.hoppers.remove(b.getLocation());
                }
            }
        }
    }

    @EventHandler
    public void onItemSpawn(EntitySpawnEvent event) {
        // Skips items that are already dead.
        if (event.getEntityType().equals(EntityType.DROPPED_ITEM) && !event.getEntity().isDead()) {
            Item item = (Item) event.getEntity();
            List<Block> hoppers = pl.getUtils().getSpecificBlockInChunk(Material.HOPPER, event.getLocation());
            List<Hopper> _lHoppers = new ArrayList<>();
            for (Block b : hoppers) {
                // A Crop hopper in the item's chunk qualifies only if its configured crop list
                // contains the item's material; every qualifying hopper, together with the spawned
                // entity, is passed to addItem.
                if (pl.getUtils().getHoppersByOrder(HopperType.Crop).containsKey(b.getLocation())
                        && pl.cropHoppers.get(pl.hoppers.get(b.getLocation()).getData().get("name").toString()).getCrops().contains(item.getItemStack().getType())) {
                    _lHoppers.add((Hopper) b.getState());
                }
            }
            pl.getUtils().addItem(item.getItemStack(), _lHoppers, event.getEntity());
        }
    }

    /**
     * Listens to the same dropped-item spawns as onItemSpawn, so both handlers examine every such
     * item.
     */
    @EventHandler
    public void onMobDropSpawn(EntitySpawnEvent event) {
        if (event.getEntityType().equals(EntityType.DROPPED_ITEM) && !event.getEntity().isDead()) {
            Item item = (Item) event.getEntity();
            List<Block> hoppers = pl.getUtils().getSpecificBlockInChunk(Material.HOPPER, event.getLocation());
            List<Hopper> _lHoppers = new ArrayList<>();
            for (Block b : hoppers) {
                // The break keeps only the first Mob hopper found in the chunk, so the loop below
                // runs at most once.
                if (pl.getUtils().getHoppersByOrder(HopperType.Mob).containsKey(b.getLocation())) {
                    _lHoppers.add((Hopper) b.getState());
                    break;
                }
            }
            for (Hopper hopper : _lHoppers) {
                IMob mobHopper = pl.mobHoppers.get(pl.hoppers.get(hopper.getBlock().getLocation()).getData().get("name").toString());
                // If that hopper's drop list lacks the material, the item stays on the ground.
                if (!mobHopper.getDrops().contains(item.getItemStack().getType())) {
                    return;
                } else {
                    pl.getUtils().addItem(item.getItemStack(), _lHoppers, event.getEntity());
                }
            }
        } else {
            return;
        }
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        NBTEntity ent = new NBTEntity(event.getEntity());
        // Only mobs with NoAI set to 1 are handled; breaking a grind hopper resets NoAI on the mob
        // it held to 0.
        if (ent.getByte("NoAI") == 1) {
            // A mob held at the 0.7 height offset stands inside the hopper's block, so its block
            // location is the hopper's key in pl.hoppers.
            Location location = event.getEntity().getLocation().getBlock().getLocation();
            if (location.getBlock().getType() == Material.HOPPER) {
                if (pl.hoppers.containsKey(location)) {
                    Hopper hopper = (Hopper) location.getBlock().getState();
                    if (hopper != null) {
                        List<Item> entities = new ArrayList<>();
                        // Each drop is first spawned as an item entity at the mob's location, then
                        // the list goes to addItem with the hopper's inventory; clearing getDrops
                        // stops the game from dropping the same items a second time.
                        for (ItemStack item : event.getDrops()) {
                            entities.add(event.getEntity().getLocation().getWorld().dropItem(event.getEntity().getLocation(), item));
                        }
                        pl.getUtils().addItem(entities, hopper.getInventory());
                        event.getDrops().clear();
                    }
                }
            }
        }
    }
}
