/*
 * Checks each hopper kind end to end by driving the plug-in through console commands on a server
 * started fresh for every test. Tests act through ServerTest's place, run and config helpers, then
 * read state directly: the plug-in's hoppers map keyed by Location, block types, hopper
 * inventories, and the world's entity map for lying items and mobs. They cover the place message
 * and record, per-kind chunk limits, what breaking and explosions drop, which items Crop and Mob
 * hoppers take, how a Grind hopper holds and damages mobs, and what a Break hopper does to the
 * block above.
 */
package org.zalrimex.spigot.aqh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandinEntity;
import standin.StandinItem;

class HopperTest extends ServerTest {

    /**
     * Keys of pl.hoppers match this because Location.equals compares the world and the exact x, y
     * and z.
     */
    Location at(int x, int y, int z) {
        return new Location(server.world, x, y, z);
    }

    /**
     * Stacks of every dropped item entity, in the order the entity map yields them; tests call
     * get(0) only where a single item should lie.
     */
    List<ItemStack> lying() {
        List<ItemStack> items = new ArrayList<>();
        for (StandinEntity e : server.world.entities.values()) {
            if (e instanceof StandinItem) {
                items.add(((StandinItem) e).getItemStack());
            }
        }
        return items;
    }

    /**
     * Used to read the NoAI tag that a Grind hopper sets on the mob it holds; null when only items
     * exist.
     */
    StandinEntity mob() {
        return server.world.entities.values().stream().filter(e -> e.getType() != EntityType.DROPPED_ITEM).findFirst().orElse(null);
    }

    @Test
    void placingRecordsTheHopper() {
        place("Mob", 5, 64, 5);
        assertEquals("(!) You placed a Mob hopper!", lastMessage(steve.messages));
        // only this version's listeners are registered
        assertEquals(1, steve.messages.stream().filter(m -> m.contains("placed")).count());
        // The record keeps its position as world;x;y;z text under loc.
        assertEquals("world;5;64;5", pl.hoppers.get(at(5, 64, 5)).getData().get("loc"));
        assertEquals(Material.HOPPER, server.world.getBlockAt(5, 64, 5).getType());
        // place() leaves exactly one hopper in slot 0, so an empty slot means placing used it up.
        assertNull(steve.getInventory().getItem(0));
    }

    @Test
    void chunkLimitCancelsPlacement() throws Exception {
        // Both spots are in chunk 0,0 (5 >> 4 and 6 >> 4 are 0), so the second Crop hopper goes
        // over the limit of 1.
        place("Crop", 5, 64, 5);
        place("Crop", 6, 64, 5);
        assertEquals("(!) This chunk already has 1/1 Crop hoppers!", lastMessage(steve.messages));
        assertEquals(Material.AIR, server.world.getBlockAt(6, 64, 5).getType());
        // A refused placement gives the hopper back: still one in slot 0.
        assertEquals(1, steve.getInventory().getItem(0).getAmount());
        // each kind counts only its own hoppers, at any height
        place("Mob", 7, 200, 5);
        place("Mob", 10, 64, 5);
        assertEquals("(!) This chunk already has 1/1 Mob hoppers!", lastMessage(steve.messages));
        place("Break", 8, 64, 5);
        assertTrue(pl.hoppers.containsKey(at(8, 64, 5)));
        place("Break", 9, 64, 5);
        assertEquals("(!) This chunk already has 1/1 Break hoppers!", lastMessage(steve.messages));
        // another chunk has room
        place("Crop", 20, 64, 5);
        // 20 >> 4 is 1, so chunk 1,0 has no Crop hopper yet.
        assertTrue(pl.hoppers.containsKey(at(20, 64, 5)));
        // -1 is no limit
        config("chunk-limit: 1\n    drop-from-explosions: true\n    crops", "chunk-limit: -1\n    drop-from-explosions: true\n    crops");
        place("Crop", 6, 64, 5);
        assertTrue(pl.hoppers.containsKey(at(6, 64, 5)));
    }

    @Test
    void breakingDropsTheTaggedItemAndLetsTheMobsGo() {
        // Skeleton at 6,64,6 is in the hopper's chunk; 20 ticks let the hopper take hold of it.
        run("cmd console aquahoppers give Steve Grind 1 true false", "hold Steve 0", "place Steve 8 64 8", "spawn SKELETON 6 64 6", "tick 20");
        assertEquals((byte) 1, mob().tags.get("NoAI"));
        run("break Steve 8 64 8");
        assertEquals("(!) You broke a Grind hopper!", lastMessage(steve.messages));
        assertEquals(Material.AIR, server.world.getBlockAt(8, 64, 8).getType());
        assertFalse(pl.hoppers.containsKey(at(8, 64, 8)));
        // Breaking must clear NoAI at once; the later tick shows it is not set again.
        assertEquals((byte) 0, mob().tags.get("NoAI"));
        ItemStack dropped = lying().get(0);
        assertEquals(Material.HOPPER, dropped.getType());
        // The dropped item carries the hopper's settings as tags, and entity reads ZOMBIE although
        // the held mob was a SKELETON.
        assertEquals(true, tags(dropped).get("isGlobal"));
        assertEquals("ZOMBIE", tags(dropped).get("entity"));
        // no longer held
        run("tick 20");
        assertEquals((byte) 0, mob().tags.get("NoAI"));
    }

    @Test
    void explosionDropsTheHopperItemAndForgetsIt() {
        place("Break", 5, 64, 5);
        run("set 5 63 5 STONE", "explode 5 64 5 2");
        assertFalse(pl.hoppers.containsKey(at(5, 64, 5)));
        // Only one item lies: the hopper itself, tagged with its kind.
        assertEquals(1, lying().size());
        assertEquals("Break", tags(lying().get(0)).get("type"));
    }

    @Test
    void cropHopperTakesOnlyItsCrops() {
        place("Crop", 5, 64, 5);
        // 3 wheat and 1 stone in chunk 0,0; the 2 wheat at 30,30 fall in chunk 1,1.
        run("drop WHEAT 3 10 64 10", "drop STONE 1 10 64 10", "drop WHEAT 2 30 64 30");
        Inventory inv = hopper(5, 64, 5);
        assertEquals(3, inv.getItem(0).getAmount());
        assertNull(inv.getItem(1));
        // Stone and the far wheat stay lying: two items.
        assertEquals(2, lying().size());
        // breaking it drops what it holds too
        run("break Steve 5 64 5");
        // 3 from the hopper plus the 2 far wheat: 5 in all.
        assertEquals(5, lying().stream().filter(i -> i.getType() == Material.WHEAT).mapToInt(ItemStack::getAmount).sum());
    }

    @Test
    void cropHopperWithAPartialStackGetsNoDoubledItems() {
        place("Crop", 5, 64, 5);
        Inventory inv = hopper(5, 64, 5);
        inv.setItem(0, new ItemStack(Material.WHEAT, 10));
        // Slots 1 to 4 full of carrots leave only slot 0's 10 wheat with room.
        for (int i = 1; i < 5; i++) {
            inv.setItem(i, new ItemStack(Material.CARROT, 64));
        }
        run("drop WHEAT 3 6 64 6");
        // 10 + 3 = 13 in one slot, with no second copy lying.
        assertEquals(13, inv.getItem(0).getAmount());
        assertTrue(lying().isEmpty());
        // what does not fit stays lying
        run("drop WHEAT 60 6 64 6");
        assertEquals(64, inv.getItem(0).getAmount());
        // 13 + 60 = 73; slot 0 tops out at 64, so 9 stay lying.
        assertEquals(9, lying().get(0).getAmount());
    }

    @Test
    void mobHopperTakesOnlyItsDrops() throws Exception {
        place("Mob", 5, 64, 5);
        run("drop BONE 2 9 64 9", "drop WHEAT 1 9 64 9");
        assertEquals(Material.BONE, hopper(5, 64, 5).getItem(0).getType());
        // The wheat stays lying as the one item.
        assertEquals(1, lying().size());
        // a drop that a Crop hopper of the chunk takes too goes into one of them
        config("crops: [WHEAT", "crops: [BONE, WHEAT");
        place("Crop", 6, 64, 5);
        run("drop BONE 3 9 64 9");
        ItemStack crop = hopper(6, 64, 5).getItem(0);
        // 2 bones already in the Mob hopper plus 3 new: 5 across both, whichever took them.
        assertEquals(5, hopper(5, 64, 5).getItem(0).getAmount() + (crop == null ? 0 : crop.getAmount()));
    }

    @Test
    void grindHopperHoldsItsMobsAndTakesAllTheirDrops() {
        run("cmd console aquahoppers give Steve Grind 1 false true", "hold Steve 0", "place Steve 5 64 5");
        run("spawn ZOMBIE 9 64 9 ROTTEN_FLESH BONE", "spawn PIG 10 64 10", "spawn ZOMBIE 40 64 40");
        run("tick 20");
        StandinEntity zombie = mob();
        // Held at the hopper's block centre, 5.5 and 5.5, lifted to 64.7.
        assertEquals(new Location(server.world, 5.5, 64.7, 5.5), zombie.getLocation());
        assertEquals((byte) 1, zombie.tags.get("NoAI"));
        assertEquals(2, server.world.entities.values().stream().filter(e -> !e.tags.containsKey("NoAI")).count());
        // auto: 5 damage every 5 seconds, a mob has 20 health
        run("tick 380");
        // 20 + 380 = 400 ticks, 20 seconds at 20 ticks a second, room for four hits of 5 against
        // 20 health.
        assertTrue(zombie.isDead());
        Inventory inv = hopper(5, 64, 5);
        assertEquals(Material.ROTTEN_FLESH, inv.getItem(0).getType());
        assertEquals(Material.BONE, inv.getItem(1).getType());
        assertNull(inv.getItem(2));
        assertTrue(lying().isEmpty());
        // drops that only partly fit leave the rest lying
        inv.setItem(1, new ItemStack(Material.BONE, 60));
        for (int i = 2; i < 5; i++) {
            inv.setItem(i, new ItemStack(Material.STONE, 64));
        }
        // Slot 1 has room for 4 of the 10 bones and slots 2 to 4 are full, so 6 stay lying.
        server.world.spawnMob(EntityType.ZOMBIE, at(9, 64, 9), Arrays.asList(new ItemStack(Material.BONE, 10)));
        run("tick 400");
        assertEquals(64, inv.getItem(1).getAmount());
        assertEquals(6, lying().get(0).getAmount());
    }

    @Test
    void breakHopperBreaksTheBlockAbove() {
        place("Break", 5, 64, 5);
        run("set 5 65 5 IRON_ORE", "tick 100");
        assertEquals(Material.AIR, server.world.getBlockAt(5, 65, 5).getType());
        assertEquals(Material.IRON_INGOT, hopper(5, 64, 5).getItem(0).getType());
        // LAPIS_ORE has no real material: the block itself, as many as its DropRate gives
        run("set 5 65 5 LAPIS_ORE", "tick 100");
        // Slot 1, as slot 0 holds the ingot.
        assertEquals(4, hopper(5, 64, 5).getItem(1).getAmount());
        assertEquals(Material.LAPIS_ORE, hopper(5, 64, 5).getItem(1).getType());
        // a block without a drop stays
        run("set 5 65 5 DIRT", "tick 100");
        assertEquals(Material.DIRT, server.world.getBlockAt(5, 65, 5).getType());
    }
}
