/*
 * Tracks the plugin's custom hoppers in pl.hoppers, keyed by block location, and keeps that map in
 * step with the world. On placement, the item's NBT "type" and "name" choose the hopper kind and
 * its config. A per-chunk limit is checked, then a CachedHopper is recorded; grind hoppers are
 * also handed to pl.task. Breaking or exploding a tracked hopper drops an item rebuilt from the
 * cached data and drops the entry. Dropped items that spawn in a chunk with a crop or mob hopper
 * go into that hopper if their material is in that hopper's configured list.
 */
package org.zalrimex.aquahoppers.Listeners;

import java.util.HashMap;
import java.util.List;

import org.zalrimex.spigot.aqh.Aqua;
import org.zalrimex.spigot.aqh.HopperType;
import org.zalrimex.spigot.aqh.obj.CachedHopper;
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
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class MainListener implements Listener {

    Aqua pl;

    public MainListener(Aqua pl) {
        this.pl = pl;
        pl.getServer().getPluginManager().registerEvents(this, pl);
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        if (event.getItemInHand() != null && event.getPlayer().getItemInHand().getType() != Material.AIR) {
            NBTItem nbt = new NBTItem(event.getPlayer().getItemInHand());
            // A null type means the held item is not one of this plugin's hoppers, so the normal
            // block placement is left alone.
            HopperType type = HopperType.getBy(nbt.getString("type"));
            if (type == null) {
                return;
            }
            // The counts are taken before the new hopper is added, so they cover only the hoppers
            // already in this chunk.
            HashMap<HopperType, List<CachedHopper>> hoppers = pl.getUtils().getHoppersInChunk(event.getBlock().getLocation());
            int _cropSize = hoppers.get(HopperType.Crop).size();
            int _mobSize = hoppers.get(HopperType.Mob).size();
            int _grindSize = hoppers.get(HopperType.Grind).size();
            if(type == HopperType.Grind) {
                IGrind _IGrind = pl.grindHoppers.get(nbt.getString("name"));
                int _grindLimit = _IGrind.getChunkLimit();
                // A limit of -1 means no limit. Otherwise placing is refused once the count
                // reaches the limit, e.g. with a limit of 2, a third hopper is refused when 2
                // already exist.
                if (_grindLimit != -1 && _grindLimit <= _grindSize) {
                    String message = pl.getConfig().getString("Messages.HopperLimit")
                        .replace("%name%", nbt.getString("name"))
                        .replace("%size%", String.valueOf(_grindSize))
                        .replace("%limit%", String.valueOf(_grindLimit));
                    event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                    event.setCancelled(true);
                    return;
                }
                // Grind hoppers keep extra NBT values (isAuto, isGlobal, entity) so the same item
                // can be rebuilt on break, and are also handed to the task.
                HashMap<String, Object> data = new HashMap<>();
                data.put("loc", LLocation.toString(event.getBlock().getLocation()));
                data.put("name", nbt.getString("name"));
                data.put("isAuto", nbt.getBoolean("isAuto"));
                data.put("type", type.name());
                data.put("isGlobal", nbt.getBoolean("isGlobal"));
                data.put("entity", nbt.getString("entity"));
                CachedHopper hopper = new CachedHopper(data);
                pl.task.addGrindHopper(hopper);
                // pl.task and pl.hoppers both get the same CachedHopper object.
                pl.hoppers.put(event.getBlock().getLocation(), hopper);

            } else {
                if(type == HopperType.Crop) {
                    ICrop _ICrop = pl.cropHoppers.get(nbt.getString("name"));
                    int _cropLimit = _ICrop.getChunkLimit();
                    if (_cropLimit != -1 && _cropLimit <= _cropSize) {
                        String message = pl.getConfig().getString("Messages.HopperLimit")
                                .replace("%name%", nbt.getString("name"))
                                .replace("%size%", String.valueOf(_cropSize))
                                .replace("%limit%", String.valueOf(_cropLimit));
                        event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                        event.setCancelled(true);
                        return;
                    }
                } else if(type == HopperType.Mob) {
                    IMob _IMob = pl.mobHoppers.get(nbt.getString("name"));
                    int _mobLimit = _IMob.getChunkLimit();
                    if (_mobLimit != -1 && _mobLimit <= _mobSize) {
                        String message = pl.getConfig().getString("Messages.HopperLimit")
                                .replace("%name%", nbt.getString("name"))
                                .replace("%size%", String.valueOf(_mobSize))
                                .replace("%limit%", String.valueOf(_mobLimit));
                        event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                        event.setCancelled(true);
                        return;
                    }
                }
                // Crop and mob hoppers store only name, type and location, which is enough to look
                // up their config and rebuild their item.
                HashMap<String, Object> data = new HashMap<>();
                data.put("name", nbt.getString("name"));
                data.put("type", type.name());
                data.put("loc", LLocation.toString(event.getBlock().getLocation()));
                pl.hoppers.put(event.getBlock().getLocation(), new CachedHopper(data));
            }

            String message = pl.getConfig().getString("Messages.HopperPlaced")
                .replace("%type%", type.name());
            event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
        }
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        if (event.getBlock().getType() == Material.HOPPER) {
            // Plain hoppers are not in the map and break normally.
            if (pl.hoppers.containsKey(event.getBlock().getLocation())) {
                CachedHopper hopper = pl.hoppers.get(event.getBlock().getLocation());
                String message = pl.getConfig().getString("Messages.HopperBroken")
                        .replace("%type%", hopper.getData().get("type").toString());
                event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                if(hopper.getData().get("type").toString().equalsIgnoreCase("Grind")) {
                    Location mid = LLocation.toLocation(hopper.getData().get("loc").toString());
                    // Looks for the grind entity at this exact point above the block's corner;
                    // only an entity whose type name matches the stored "entity" value and that
                    // stands at exactly this spot gets NoAI cleared and all its potion effects
                    // removed.
                    mid.add(0.5,0.7,0.5);
                    for (Entity ent : mid.getChunk().getEntities()) {
                        if (ent.getType().name().equalsIgnoreCase(hopper.getData().get("entity").toString())) {
                            if(mid.distanceSquared(ent.getLocation()) == 0) {
                                NBTEntity entity = new NBTEntity(ent);
                                entity.setByte("NoAI", (byte) 0);
                                // The cast assumes the matched entity type is a living one.
                                LivingEntity ents = (LivingEntity) ent;
                                ents.getActivePotionEffects().forEach(potionEffect -> ents.removePotionEffect(potionEffect.getType()));
                            }
                        }
                    }
                }
                pl.hoppers.remove(event.getBlock().getLocation());
                // The break is cancelled and redone by hand: the contents are dropped, the block
                // is set to air, and the rebuilt custom item is dropped in place of a plain
                // hopper.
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
                    // The explosion event is not cancelled; only the rebuilt custom item is
                    // dropped here and the entry removed.
                    b.getLocation().getWorld().dropItem(b.getLocation(), pl.getUtils().getItemOfData(pl.hoppers.get(b.getLocation()).getData()));
                    pl.hoppers.remove(b.getLocation());
                }
            }
        }
    }


    @EventHandler
    public void onItemSpawn(EntitySpawnEvent event) {
        if (event.getEntityType().equals(EntityType.DROPPED_ITEM) && !event.getEntity().isDead()) {
            Item item = (Item) event.getEntity();
            List<Block> hoppers = pl.getUtils().getSpecificBlockInChunk(Material.HOPPER, event.getLocation());
            Hopper hopper = null;
            // There is no break in this loop, so if several crop hoppers are in the chunk, the
            // last one in list order is used.
            for(Block b : hoppers) {
                if(pl.getUtils().getHoppersByOrder(HopperType.Crop).containsKey(b.getLocation()))
                    hopper = (Hopper) b.getState();
            }
            if (hopper == null) {
                return;
            } else {

                // Looks up the crop config by the cached name; only materials in its crop list are
                // collected.
                ICrop cropHopper = pl.cropHoppers.get(pl.hoppers.get(hopper.getBlock().getLocation()).getData().get("name").toString());

                if (!cropHopper.getCrops().contains(item.getItemStack().getType()))
                    return;


                if (hopper == null) return;

                Inventory inv = hopper.getInventory();
                // With an empty slot the whole dropped stack fits, so it is added and the item
                // entity is removed.
                if (inv.firstEmpty() != -1) {
                    inv.addItem(item.getItemStack());
                    event.getEntity().remove();
                    return;
                } else {

                    // addItem returns leftovers keyed by argument index, which is 0 for the single
                    // stack passed. E.g. 10 dropped with 4 left over gives taken = 6; those 6 are
                    // then removed from the hopper again and the entity stays in the world.
                    HashMap<Integer, ItemStack> left = inv.addItem(item.getItemStack());
                    if (!left.isEmpty()) {
                        int taken = item.getItemStack().getAmount() - left.get(0).getAmount();
                        ItemStack toRemove = item.getItemStack().clone();
                        toRemove.setAmount(taken);
                        inv.removeItem(toRemove);
                    } else {
                        // Everything merged into existing partial stacks, so the entity is
                        // removed.
                        event.getEntity().remove();
                    }
                }
            }
        }
    }

    @EventHandler
    public void onMobDropSpawn(EntitySpawnEvent event) {
        if (event.getEntityType().equals(EntityType.DROPPED_ITEM) && !event.getEntity().isDead()) {
            Item item = (Item) event.getEntity();
            List<Block> hoppers = pl.getUtils().getSpecificBlockInChunk(Material.HOPPER, event.getLocation());
            Hopper hopper = null;
            for(Block b : hoppers) {
                 // Unlike the crop handler, this stops at the first mob hopper found in the chunk.
                 if (pl.getUtils().getHoppersByOrder(HopperType.Mob).containsKey(b.getLocation())) {
                     hopper = (Hopper) b.getState();
                     break;
                 }
            }
            if (hopper == null) {
                return;
            } else {

                IMob mobHopper = pl.mobHoppers.get(pl.hoppers.get(hopper.getBlock().getLocation()).getData().get("name").toString());

                // Only materials in this mob hopper's configured drops list are collected, and
                // other items are left on the ground.
                if (!mobHopper.getDrops().contains(item.getItemStack().getType()))
                    return;


                if (hopper == null) return;

                Inventory inv = hopper.getInventory();
                if (inv.firstEmpty() != -1) {
                    inv.addItem(item.getItemStack());
                    event.getEntity().remove();
                    return;
                } else {

                    HashMap<Integer, ItemStack> left = inv.addItem(item.getItemStack());
                    if (!left.isEmpty()) {
                        // The same leftover arithmetic as in onItemSpawn: the amount that was
                        // added is taken out of the hopper again and the entity is kept.
                        int taken = item.getItemStack().getAmount() - left.get(0).getAmount();
                        ItemStack toRemove = item.getItemStack().clone();
                        toRemove.setAmount(taken);
                        inv.removeItem(toRemove);
                        return;
                    } else {
                        event.getEntity().remove();
                    }
                }
            }
        }
    }
}
