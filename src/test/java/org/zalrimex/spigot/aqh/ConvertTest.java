/*
 * Drives the converthopper menu. Each test starts with Steve holding a Grind hopper that is not
 * global and grinds on its own. The tests check the mob heads offered, the refusals, a paid
 * conversion, and the return of the held hopper when money is short or the menu is closed.
 * Balances come from the test server's economy, set with the money command.
 */
package org.zalrimex.spigot.aqh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConvertTest extends ServerTest {

    @BeforeEach
    void holdGrind() {
        // The flags "false true" make the hopper not global and auto, the kind that can be
        // converted.
        run("perm Steve aquahoppers.converthopper", "cmd console aquahoppers give Steve Grind 1 false true", "hold Steve 0");
    }

    /** Slot of the menu's head for the mob. */
    int slot(Inventory menu, String mob) {
        for (int i = 0; i < menu.getSize(); i++) {
            if (menu.getItem(i) != null && mob.equals(tags(menu.getItem(i)).get("Entity"))) {
                return i;
            }
        }
        // -1 when no head in the menu is tagged with that mob.
        return -1;
    }

    @Test
    void convertMenuListsTheOtherMobsWithPrices() {
        run("cmd Steve converthopper");
        Inventory menu = steve.getOpenInventory();
        List<String> mobs = new ArrayList<>();
        for (ItemStack head : menu.getContents()) {
            if (head != null) {
                assertEquals(Material.PLAYER_HEAD, head.getType());
                // Each head names its mob in the Entity tag, with a capital E, unlike the entity
                // tag on the hopper item.
                mobs.add((String) tags(head).get("Entity"));
            }
        }
        // the 57 mobs of 1.13 less ZOMBIE and the four of the blacklist
        assertEquals(52, mobs.size());
        assertFalse(mobs.contains("ZOMBIE") || mobs.contains("WITHER") || mobs.contains("CAT"));
        // Prices come from the config and are shown in the lore, compared here with colour codes
        // stripped.
        assertEquals("[Price: $250]", menu.getItem(slot(menu, "PIG")).getItemMeta().getLore().toString().replaceAll("\u00A7.", ""));
        assertEquals("[Price: $1000]", menu.getItem(slot(menu, "COW")).getItemMeta().getLore().toString().replaceAll("\u00A7.", ""));
        // the held hopper is kept aside while the menu is open
        assertNull(steve.getInventory().getItem(0));
    }

    @Test
    void convertRefusals() {
        // A global hopper is refused even when it is held with the permission.
        run("cmd console aquahoppers give Steve Grind 1 true false", "hold Steve 1", "cmd Steve converthopper");
        assertEquals("(!) A global Grind hopper can't be converted!", lastMessage(steve.messages));
        // Slot 2 is empty here and then takes a Crop hopper, so both are refused as not a Grind
        // hopper.
        run("hold Steve 2", "cmd Steve converthopper");
        assertEquals("(!) Make sure you hold a Grind hopper!", lastMessage(steve.messages));
        run("cmd console aquahoppers give Steve Crop", "cmd Steve converthopper");
        assertEquals("(!) Make sure you hold a Grind hopper!", lastMessage(steve.messages));
        assertNull(steve.getOpenInventory());
        // Permission is checked with the right hopper held again, so its lack is the only cause
        // left.
        steve.permissions.clear();
        run("hold Steve 0", "cmd Steve converthopper");
        assertEquals("(!) You don't have permission!", lastMessage(steve.messages));
    }

    @Test
    void buyingAHeadConvertsTheHopper() {
        run("money Steve 300", "cmd Steve converthopper");
        run("click Steve " + slot(steve.getOpenInventory(), "PIG"));
        // 300 minus PIG's 250 leaves 50.
        assertEquals(50, server.economy.getBalance(steve), 0);
        assertEquals("(!) Your Grind hopper now grinds Pig!", lastMessage(steve.messages));
        assertNull(steve.getOpenInventory());
        ItemStack converted = steve.getInventory().getItem(0);
        assertEquals("PIG", tags(converted).get("entity"));
        assertEquals(true, tags(converted).get("isAuto"));
        assertEquals(1, converted.getAmount());
        // The one converted item replaces the held one, and no extra copy appears.
        assertNull(steve.getInventory().getItem(1));
    }

    @Test
    void tooLittleMoneyOrClosingGivesTheHopperBack() {
        run("money Steve 100", "cmd Steve converthopper");
        run("click Steve " + slot(steve.getOpenInventory(), "PIG"));
        // 100 is below PIG's 250, so nothing is charged and the held hopper comes back unchanged.
        assertEquals("(!) You don't have enough money!", lastMessage(steve.messages));
        assertEquals(100, server.economy.getBalance(steve), 0);
        assertEquals("ZOMBIE", tags(steve.getInventory().getItem(0)).get("entity"));

        // an empty slot or outside the menu clicked does nothing: the menu stays open, nothing is logged
        run("cmd Steve converthopper", "click Steve 53", "click Steve -999");
        assertTrue(steve.getOpenInventory() != null && server.consoleLog.stream().noneMatch(l -> l.contains("Could not pass event")));
        run("close Steve");
        // Closing returns the hopper kept aside to slot 0 as a single item.
        assertEquals("ZOMBIE", tags(steve.getInventory().getItem(0)).get("entity"));
        assertTrue(steve.getInventory().getItem(1) == null && steve.getInventory().getItem(0).getAmount() == 1);
    }
}
