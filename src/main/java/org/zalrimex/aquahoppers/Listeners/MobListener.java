/*
 * Routes dropped mob items straight into a registered mob hopper and handles that hopper's
 * placing, breaking and explosion. When a dropped item spawns and its material is in the mob
 * module's drop list, onSpawn looks for a registered mob hopper among the hopper blocks found for
 * the spawn location and moves the stack into that hopper's inventory. onPlace registers a new mob
 * hopper from an item tagged with the MobHopper NBT key, unless one is already registered among
 * those hoppers. onBreak and onExplode drop the mob hopper item and remove its location from the
 * mob hopper data held by Aqua.
 */
package org.zalrimex.aquahoppers.Listeners;

import java.util.HashMap;
import java.util.List;

import org.zalrimex.spigot.aqh.Aqua;
import org.zalrimex.spigot.aqh.HopperType;
import org.zalrimex.spigot.aqh.util.nbt.NBTItem;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Hopper;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MobListener implements Listener {


    /**
     * Creating the listener registers it, so building a second instance would register its
     * handlers again.
     */
    public MobListener(Aqua pl){
        pl.getServer().getPluginManager().registerEvents(this, pl);
    }

    @EventHandler
    public void onSpawn(EntitySpawnEvent event){
        // Only live dropped-item entities pass, which makes the cast to Item safe to perform.
        if(!event.getEntityType().equals(EntityType.DROPPED_ITEM) || event.getEntity().isDead()) return;
        List<Material> drops = Aqua.getMobHopperModule().getDrops();
        Item item = (Item) event.getEntity();
        if(!drops.contains(item.getItemStack().getType())) return;
        List<Block> hoppers = Aqua.getUtils().getSpecificBlockInChunk(Material.HOPPER, event.getLocation());
        Hopper hopper = null;
        // When several listed hoppers are registered, the last match in list order receives the
        // item.
        for(Block b : hoppers){
            if(Aqua.getInstance().getMobHoppers().contains(b.getLocation())){
                hopper = (Hopper) b.getState();
            }
        }
        if(hopper != null){
            Inventory inv = hopper.getInventory();
            // With a free slot, the stack is added and the entity removed, without looking at any
            // leftovers.
            if(inv.firstEmpty() != -1){
                inv.addItem(item.getItemStack());
                event.getEntity().remove();
            }else{
                // With no empty slot, addItem can still fill partial stacks of the same material,
                // and whatever did not fit comes back under index 0.
                HashMap<Integer, ItemStack> left = inv.addItem(item.getItemStack());
                if(!left.isEmpty()){
                    // The merged portion is removed again so nothing is duplicated. For example,
                    // 16 string with 5 left over gives removed = 11, those 11 are taken from the
                    // hopper, and the entity keeps all 16.
                    int removed = item.getItemStack().getAmount() - left.get(0).getAmount();
                    ItemStack toRemove = item.getItemStack().clone();
                    toRemove.setAmount(removed);
                    inv.removeItem(toRemove);
                }else{
                    // No leftover means the whole stack merged, so the entity is removed.
                    event.getEntity().remove();
                }
            }
        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event){
        // The AIR check has to come before getItemMeta is read; items without a display name are
        // skipped.
        if(event.getItemInHand() == null || event.getItemInHand().getType().equals(Material.AIR) || event.getItemInHand().getItemMeta().getDisplayName() == null) return;
        ItemStack copy = event.getItemInHand();
        NBTItem nbt = new NBTItem(copy);
        // The MobHopper NBT key, not the item's name, identifies a mob hopper item.
        if(nbt.hasKey(HopperType.MobHopper.name())){
            List<Block> blocks = Aqua.getUtils().getSpecificBlockInChunk(Material.HOPPER, event.getBlock().getLocation());
            // If any hopper block found for this location is already a registered mob hopper,
            // placement is cancelled. The block being placed is not yet registered, so it never
            // matches itself.
            for(Block b : blocks){
                if(Aqua.getInstance().getMobHoppers().contains(b.getLocation())){
                    String message;
                    message = color(Aqua.getInstance().getConfig().getString("Messages.HopperLimit"));
                    message = message.replaceAll("%type%", "Mob");
                    event.getPlayer().sendMessage(message);
                    event.setCancelled(true);
                    return;
                }
            }
            // The location is registered only after the limit check has passed.
            Aqua.getInstance().addToData(event.getBlock().getLocation(), HopperType.MobHopper);

            ItemMeta meta = copy.getItemMeta();

            copy.setItemMeta(meta);

            String message = color(Aqua.getInstance().getConfig().getString("Messages.HopperPlaced"));
            message = message.replaceAll("%type%", "Mob");
            event.getPlayer().sendMessage(message);
        }


    }

    /**
     * Converts '&' colour codes from config messages into chat colours.
     */
    String color(String text){
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event){
        if(!event.getBlock().getType().equals(Material.HOPPER)) return;
        Location loc = event.getBlock().getLocation();
        // Only a hopper registered as a mob hopper at this exact location is intercepted.
        if(Aqua.getInstance().ifExists(loc, HopperType.MobHopper)){
            // Cancelling and clearing the block by hand replaces the normal hopper drop with the
            // hopper's contents and the mob hopper item.
            event.setCancelled(true);
            for(ItemStack content : ((Hopper) event.getBlock().getState()).getInventory().getContents()){
                if(content != null){
                    loc.getWorld().dropItemNaturally(loc, content);
                }
            }
            event.getBlock().setType(Material.AIR);
            loc.getWorld().dropItemNaturally(loc, Aqua.getMobHopperModule().getItem());
            // Once the location is unregistered, a hopper placed here later is plain unless it is
            // registered again.
            Aqua.getInstance().removeFromData(loc, HopperType.MobHopper);

            String message = color(Aqua.getInstance().getConfig().getString("Messages.HopperBroken"));
            message = message.replaceAll("%type%", "Mob");
            event.getPlayer().sendMessage(message);
        }
    }

    @EventHandler
    public void onExplode(EntityExplodeEvent event){
        // With drops enabled, each registered mob hopper in the blast drops its item and is
        // unregistered; otherwise it is only unregistered.
        if(Aqua.getMobHopperModule().shouldDropFromExplosions()){
            Hopper hopper = null;
            for(Block b : event.blockList()){
                if(Aqua.getInstance().getMobHoppers().contains(b.getLocation())){

                    hopper = (Hopper) b.getState();
                    if(hopper != null) {
                        hopper.getLocation().getWorld().dropItemNaturally(hopper.getLocation(), Aqua.getMobHopperModule().getItem());
                        Aqua.getInstance().removeFromData(hopper.getLocation(), HopperType.MobHopper);
                        // The block is set to air right after its item drops, while the event
                        // still lists it among the blocks to destroy.
                        b.setType(Material.AIR);
                    }

                }
            }
        }else{
            for(Block b : event.blockList()){
                if(Aqua.getInstance().getMobHoppers().contains(b.getLocation())){
                    Aqua.getInstance().removeFromData(b.getLocation(), HopperType.MobHopper);
                }
            }
        }
    }






}
