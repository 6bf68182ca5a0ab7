/*
 * Manages mob grinder hoppers, whose item carries the MobGrinder NBT key together with an entity
 * type and two flags. onPlace reads those tags and registers the hopper in Aqua's grind hopper
 * map, keyed by location, and refuses the placement if a grinder is already registered among the
 * hoppers found for that location. onBreak drops the contents and a grinder item built from the
 * stored entry, restores AI and clears potion effects on chunk entities of the stored type, then
 * unregisters the hopper. onExplode either drops the item and unregisters, or only unregisters, as
 * the grinder module's explosion setting decides.
 */
package org.zalrimex.aquahoppers.Listeners;

import java.util.List;

import org.zalrimex.spigot.aqh.Aqua;
import org.zalrimex.spigot.aqh.HopperType;
import org.zalrimex.spigot.aqh.util.Entities;
import org.zalrimex.spigot.aqh.util.nbt.NBTEntity;
import org.zalrimex.spigot.aqh.util.nbt.NBTItem;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GrindHopper implements Listener {


    public GrindHopper(Aqua pl){
        pl.getServer().getPluginManager().registerEvents(this, pl);
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event){
        // The AIR check must precede getItemMeta, and only items with a display name go on.
        if(event.getItemInHand() == null || event.getItemInHand().getType().equals(Material.AIR) || event.getItemInHand().getItemMeta().getDisplayName() == null) return;
        ItemStack copy = event.getItemInHand();
        NBTItem nbt = new NBTItem(copy);
        if(nbt.hasKey(HopperType.MobGrinder.name())){
            List<Block> blocks = Aqua.getUtils().getSpecificBlockInChunk(Material.HOPPER, event.getBlock().getLocation());

            for(Block b : blocks){
                // Grinders are looked up through the map's keys, so the limit is at most one
                // registered grinder among the hopper blocks found for this location.
                if(Aqua.getInstance().getGrindHoppers().keySet().contains(b.getLocation())){
                    String message;
                    message = color(Aqua.getInstance().getConfig().getString("Messages.HopperLimit"));
                    message = message.replaceAll("%type%", "Grind");
                    event.getPlayer().sendMessage(message);
                    event.setCancelled(true);
                    return;
                }
            }
            // The item's "type" string must name an Entities.EntType constant, or valueOf throws
            // and nothing is registered; the "global" and "auto" flags are stored with it.
            Aqua.getInstance().addToData(event.getBlock().getLocation(), HopperType.MobGrinder, Entities.EntType.valueOf(nbt.getString("type")), nbt.getBoolean("global"), nbt.getBoolean("auto"));
            ItemMeta meta = copy.getItemMeta();

            copy.setItemMeta(meta);
            String message = color(Aqua.getInstance().getConfig().getString("Messages.HopperPlaced"));
            message = message.replaceAll("%type%", "Grind");
            event.getPlayer().sendMessage(message);
        }


    }

    String color(String text){
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event){
        if(!event.getBlock().getType().equals(Material.HOPPER)) return;
        Location loc = event.getBlock().getLocation();
        if(Aqua.getInstance().ifExists(loc, HopperType.MobGrinder)){
            // Cancelling the event and setting the block to air by hand keeps the normal hopper
            // from dropping, so the contents and the grinder item drop instead.
            event.setCancelled(true);
            for(ItemStack content : ((Hopper) event.getBlock().getState()).getInventory().getContents()){
                if(content != null){
                    loc.getWorld().dropItemNaturally(loc, content);
                }
            }
            event.getBlock().setType(Material.AIR);

            // Entities in the hopper's chunk whose type name matches the stored type get NoAI set
            // back to 0 and lose every active potion effect. This must run before removeFromData,
            // because the stored type is read from the map by location.
            for(Entity ent : loc.getChunk().getEntities()){
                if(ent.getType().name() == Aqua.getInstance().getGrindHoppers().get(loc).name()){
                    NBTEntity entity = new NBTEntity(ent);
                    entity.setByte("NoAI", (byte) 0);
                    // The cast assumes that every entity matching the stored type is a living
                    // entity.
                    LivingEntity ents = (LivingEntity) ent;

                    ents.getActivePotionEffects().forEach(potionEffect -> ents.removePotionEffect(potionEffect.getType()));
                }
            }


            // The grinder item is built from the stored entry, so it is created while the location
            // is still registered.
            loc.getWorld().dropItemNaturally(loc, Aqua.getGrindHopperModule().getItem(Aqua.getInstance().getGrindHoppers().get(loc)));
            Aqua.getInstance().removeFromData(loc, HopperType.MobGrinder);

            String message = color(Aqua.getInstance().getConfig().getString("Messages.HopperBroken"));
            message = message.replaceAll("%type%", "Grind");
            event.getPlayer().sendMessage(message);
        }
    }

    @EventHandler
    public void onExplode(EntityExplodeEvent event){
        // With drops enabled, only blocks that are still hoppers drop a grinder item; in the other
        // branch, every registered location in the blast is simply unregistered.
        if(Aqua.getGrindHopperModule().shouldDropFromExplosions()){
            for(Block b : event.blockList()){
                if(Aqua.getInstance().getGrindHoppers().keySet().contains(b.getLocation())){
                    if(b.getType().equals(Material.HOPPER)) {
                        b.getLocation().getWorld().dropItemNaturally(b.getLocation(),
                                Aqua.getGrindHopperModule().getItem(Aqua.getInstance().getGrindHoppers().get(b.getLocation())));
                        Aqua.getInstance().removeFromData(b.getLocation(), HopperType.MobGrinder);
                    }
                }
            }
        }else{
            for(Block b : event.blockList()){
                if(Aqua.getInstance().getGrindHoppers().keySet().contains(b.getLocation())){
                    Aqua.getInstance().removeFromData(b.getLocation(), HopperType.MobGrinder);
                }
            }
        }
    }






}
