/*
 * Routes dropped crop items straight into a registered crop hopper and handles that hopper's
 * placing, breaking and explosion. When a dropped item spawns and its material is in the crop
 * module's list, onSpawn looks for a registered crop hopper among the hopper blocks found for the
 * spawn location and moves the stack into that hopper's inventory. onPlace registers a new crop
 * hopper from an item tagged with the CropHopper NBT key, unless one is already registered among
 * those hoppers. onBreak and onExplode drop the crop hopper item and remove its location from the
 * crop hopper data held by Aqua.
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

public class CropListener implements Listener {


    /**
     * Registering in the constructor means that creating the listener is all it takes to start
     * receiving events.
     */
    public CropListener(Aqua pl){
        pl.getServer().getPluginManager().registerEvents(this, pl);
    }

    @EventHandler
    public void onSpawn(EntitySpawnEvent event){
        // Only live dropped-item entities pass, which also makes the cast to Item below hold.
        if(!event.getEntityType().equals(EntityType.DROPPED_ITEM) || event.getEntity().isDead()) return;
        List<Material> crops = Aqua.getCropHopperModule().getCrops();
        Item item = (Item) event.getEntity();
        if(!crops.contains(item.getItemStack().getType())) return;
        List<Block> hoppers = Aqua.getUtils().getSpecificBlockInChunk(Material.HOPPER, event.getLocation());
        Hopper hopper = null;
        // If more than one of the listed hoppers is registered, the last one in list order is
        // used.
        for(Block b : hoppers){
            if(Aqua.getInstance().getCropHoppers().contains(b.getLocation())){
                hopper = (Hopper) b.getState();
            }
        }
        if(hopper != null){
            Inventory inv = hopper.getInventory();
            // With a free slot, the stack is added and the entity is removed without looking at
            // any leftovers.
            if(inv.firstEmpty() != -1){
                inv.addItem(item.getItemStack());
                event.getEntity().remove();
            }else{
                // Even with no empty slot, addItem can still merge into partial stacks of the same
                // item, and it returns the part that did not fit under index 0.
                HashMap<Integer, ItemStack> left = inv.addItem(item.getItemStack());
                if(!left.isEmpty()){
                    // The part that did fit is taken back out, so the drop stays whole on the
                    // ground. For example, 10 wheat with 4 left over gives removed = 6, those 6
                    // leave the hopper, and the entity still holds 10.
                    int removed = item.getItemStack().getAmount() - left.get(0).getAmount();
                    ItemStack toRemove = item.getItemStack().clone();
                    toRemove.setAmount(removed);
                    inv.removeItem(toRemove);
                }else{
                    // Everything merged into existing stacks, so the dropped entity is removed.
                    event.getEntity().remove();
                }
            }
        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event){
        // The AIR check must come first, because only after it is getItemMeta read; items without
        // a display name are never treated as crop hoppers.
        if(event.getItemInHand() == null || event.getItemInHand().getType().equals(Material.AIR) || event.getItemInHand().getItemMeta().getDisplayName() == null) return;
        ItemStack copy = event.getItemInHand();
        NBTItem nbt = new NBTItem(copy);
        // Presence of the NBT key, not the item name, is what marks the item as a crop hopper.
        if(nbt.hasKey(HopperType.CropHopper.name())){
            List<Block> hoppers = Aqua.getUtils().getSpecificBlockInChunk(Material.HOPPER, event.getBlock().getLocation());
            // Placement is refused if any hopper block found for this location is already a
            // registered crop hopper. The new block is not registered yet, so it cannot match
            // itself.
            for(Block b : hoppers){
                if(Aqua.getInstance().getCropHoppers().contains(b.getLocation())){
                    String message = Aqua.getInstance().getConfig().getString("Messages.HopperLimit");
                    message = message.replaceAll("%type%", "Crop");
                    event.getPlayer().sendMessage(color(message));
                    event.setCancelled(true);
                    return;
                }
            }
            // Registration happens only once the limit check has passed.
            Aqua.getInstance().addToData(event.getBlock().getLocation(), HopperType.CropHopper);

            ItemMeta meta = copy.getItemMeta();
            copy.setItemMeta(meta);

            String message = color(Aqua.getInstance().getConfig().getString("Messages.HopperPlaced"));
            message = message.replaceAll("%type%", "Crop");
            event.getPlayer().sendMessage(message);
        }


    }

    /**
     * Turns '&' colour codes from the config into chat colours, so "&aPlaced" becomes a green
     * "Placed".
     */
    String color(String text){
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event){
        if(!event.getBlock().getType().equals(Material.HOPPER)) return;
        Location loc = event.getBlock().getLocation();
        // Only a hopper registered as a crop hopper at this exact location is handled; any other
        // hopper breaks normally.
        if(Aqua.getInstance().ifExists(loc, HopperType.CropHopper)){
            // Cancelling and clearing the block by hand stops the normal hopper drop, so only the
            // hopper's contents and the crop hopper item drop.
            event.setCancelled(true);
            for(ItemStack content : ((Hopper) event.getBlock().getState()).getInventory().getContents()){
                if(content != null){
                    loc.getWorld().dropItemNaturally(loc, content);
                }
            }
            event.getBlock().setType(Material.AIR);
            loc.getWorld().dropItemNaturally(loc, Aqua.getCropHopperModule().getItem());
            // Once the location leaves the data, a hopper later placed here counts as plain unless
            // it is registered again.
            Aqua.getInstance().removeFromData(loc, HopperType.CropHopper);

            String message = color(Aqua.getInstance().getConfig().getString("Messages.HopperBroken"));
            message = message.replaceAll("%type%", "Crop");
            event.getPlayer().sendMessage(message);
        }
    }

    @EventHandler
    public void onExplode(EntityExplodeEvent event){
        // With drops enabled, each registered crop hopper in the blast drops its item and is
        // unregistered; otherwise it is only unregistered, so no record is left for a block listed
        // for destruction.
        if(Aqua.getCropHopperModule().shouldDropFromExplosions()){
            Hopper hopper = null;
            for(Block b : event.blockList()){
                if(Aqua.getInstance().getCropHoppers().contains(b.getLocation())){

                    hopper = (Hopper) b.getState();
                    if(hopper != null) {
                        hopper.getLocation().getWorld().dropItemNaturally(hopper.getLocation(), Aqua.getCropHopperModule().getItem());
                        Aqua.getInstance().removeFromData(hopper.getLocation(), HopperType.CropHopper);
                    }

                }
            }
        }else{
            for(Block b : event.blockList()){
                if(Aqua.getInstance().getCropHoppers().contains(b.getLocation())){
                    Aqua.getInstance().removeFromData(b.getLocation(), HopperType.CropHopper);
                }
            }
        }
    }






}
