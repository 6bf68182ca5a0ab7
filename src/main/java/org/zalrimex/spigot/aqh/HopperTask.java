/*
 * Holds the timed Grind and Break hoppers in two lists that Aqua fills on load and through the add
 * and remove methods. The constructor schedules the task itself, first after 20 ticks and then
 * every 20, so creating it is enough to start it, and onDisable's cancel stops it. One counter,
 * seconds, drives the auto-damage and break periods of every hopper. A hopper stays in its list
 * after removal; run skips it because its entry in pl.hoppers is no longer the same object.
 */
package org.zalrimex.spigot.aqh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zalrimex.spigot.aqh.obj.CachedHopper;
import org.zalrimex.spigot.aqh.obj.DropRate;
import org.zalrimex.spigot.aqh.obj.IBreak;
import org.zalrimex.spigot.aqh.obj.IGrind;
import org.zalrimex.spigot.aqh.util.nbt.NBTEntity;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Runs every second for the Grind and Break hoppers that are still placed. A Grind hopper holds
 * the living mobs of its type in its chunk (any type when global) at its centre with NoAI 1 and,
 * when auto, damages them every time seconds. A Break hopper breaks the block above it every
 * breakEvery seconds, when its kind has a drop for that block.
 */
public class HopperTask extends BukkitRunnable {

    private Aqua pl;
    private List<CachedHopper> grindHoppers = new ArrayList<>();
    private List<CachedHopper> breakHoppers = new ArrayList<>();
    /**
     * Counts runs since start; a period p fires when seconds is a multiple of p, e.g. p = 3 fires
     * at 3, 6, 9.
     */
    private int seconds = 0;

    public HopperTask(Aqua pl) {
        this.pl = pl;
        runTaskTimer(pl, 20, 20);
    }

    public void addGrindHopper(CachedHopper hopper) {
        grindHoppers.add(hopper);
    }

    public void removeGrindHopper(CachedHopper hopper) {
        grindHoppers.remove(hopper);
    }

    public void addBreakHopper(CachedHopper hopper) {
        breakHoppers.add(hopper);
    }

    public void removeBreakHopper(CachedHopper hopper) {
        breakHoppers.remove(hopper);
    }

    public void run() {
        seconds++;
        // Iterating a copy lets the lists be changed while a run is in progress without a
        // ConcurrentModificationException.
        for (CachedHopper hopper : new ArrayList<>(grindHoppers)) {
            // Identity check: a hopper that was removed, or replaced at the same location, is
            // ignored.
            if (pl.hoppers.get(hopper.getLocation()) == hopper) {
                // getLocation builds a new Location, so add leaves the stored one untouched; block
                // 60, 64, 1 gives the point 60.5, 64.7, 1.5.
                grind(hopper.getData(), hopper.getLocation().add(0.5, 0.7, 0.5));
            }
        }
        for (CachedHopper hopper : new ArrayList<>(breakHoppers)) {
            if (pl.hoppers.get(hopper.getLocation()) == hopper) {
                breakAbove(hopper);
            }
        }
    }

    private void grind(HashMap<String, Object> data, Location mid) {
        IGrind grind = pl.grindHoppers.get(data.get("name").toString());
        // Flags go through toString because they may be a Boolean or the text "true" or "false"
        // read from the database.
        boolean isGlobal = Boolean.valueOf(data.get("isGlobal").toString());
        boolean isAuto = Boolean.valueOf(data.get("isAuto").toString());
        for (Entity ent : mid.getChunk().getEntities()) {
            if (!(ent instanceof LivingEntity) || ent instanceof Player) {
                continue;
            }
            // The mob is matched by its EntityType name against the stored entity, e.g. PIG.
            if (isGlobal || ent.getType().name().equals(data.get("entity").toString())) {
                // Teleporting every second keeps the mobs at the centre, and NoAI stops them
                // moving on their own.
                ent.teleport(mid);
                new NBTEntity(ent).setByte("NoAI", (byte) 1);
                // getTime must not be zero, since it divides the counter.
                if (isAuto && seconds % grind.getTime() == 0) {
                    ((LivingEntity) ent).damage(grind.getDamage());
                }
            }
        }
    }

    private void breakAbove(CachedHopper hopper) {
        IBreak ibreak = pl.breakHoppers.get(hopper.getData().get("name").toString());
        // getBreakEvery must not be zero, for the same reason.
        if (seconds % ibreak.getBreakEvery() != 0) {
            return;
        }
        Block above = hopper.getLocation().add(0, 1, 0).getBlock();
        DropRate rate = ibreak.getDrops().get(above.getType());
        // Blocks with no drop in the kind are left in place.
        if (rate == null) {
            return;
        }
        Material drop = pl.getUtils().getRealMat(above.getType());
        // getRealMat gives AIR when the block has no other form, e.g. DIRT, so the block itself
        // drops; STONE gives COBBLESTONE.
        if (drop == Material.AIR) {
            drop = above.getType();
        }
        // The block is removed before the roll, so a failed roll still clears it.
        above.setType(Material.AIR);
        // Math.random() * 100 lies in [0, 100), so a chance of 50 succeeds about half the time and
        // 100 or more always does.
        if (Math.random() * 100 < rate.getChance()) {
            // The block at the hopper's location must still be a hopper for this cast.
            Hopper state = (Hopper) hopper.getLocation().getBlock().getState();
            state.getInventory().addItem(new ItemStack(drop, rate.getAmount()));
        }
    }
}
