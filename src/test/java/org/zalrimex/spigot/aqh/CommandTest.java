/*
 * Runs the aquahoppers command as the console against a test server and checks what players and
 * the console see. The tests cover the centred help lines, hopper items and their tags, refusals,
 * reload, and migration from data.yml. Lore is compared with colour codes stripped.
 */
package org.zalrimex.spigot.aqh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandinEntity;

class CommandTest extends ServerTest {

    int padding(String line) {
        // Counts leading spaces only: the line's length minus its length once they are removed,
        // e.g. "   ab" gives 3.
        return line.length() - line.replaceAll("^ +", "").length();
    }

    @Test
    void helpIsCentred() {
        run("cmd console aquahoppers");
        String give = server.consoleLog.stream().filter(l -> l.contains("give <player>")).findFirst().get();
        String reload = server.consoleLog.stream().filter(l -> l.contains("/aquahoppers reload")).findFirst().get();
        String grind = server.consoleLog.stream().filter(l -> l.contains("isGlobal")).findFirst().get();
        // The shorter reload line needs more spaces to reach the centre than the give line.
        assertTrue(padding(reload) > padding(give));
        assertTrue(padding(give) > 0);
        // wider than the chat box: nothing to centre
        assertEquals(0, padding(grind));
    }

    @Test
    void giveTagsOneHopperOfTheNamedKind() {
        // Steve's first two slots get the Crop item, then the Grind one.
        run("cmd console aquahoppers give Steve Crop", "cmd console aquahoppers give Steve Grind");
        ItemStack crop = steve.getInventory().getItem(0);
        assertEquals(Material.HOPPER, crop.getType());
        assertEquals("Crop", tags(crop).get("type"));
        assertEquals("Crop", tags(crop).get("name"));
        ItemStack grind = steve.getInventory().getItem(1);
        assertEquals(1, grind.getAmount());
        // With no flags given, a Grind item takes the kind's default mob and both flags are false.
        assertEquals("ZOMBIE", tags(grind).get("entity"));
        assertEquals(false, tags(grind).get("isAuto"));
        assertEquals(false, tags(grind).get("isGlobal"));
        // The regex drops each section sign and its code character, so only the plain lore text is
        // compared.
        assertEquals("[Mob: ZOMBIE]", grind.getItemMeta().getLore().toString().replaceAll("\u00A7.", ""));
        assertEquals("(!) You received 1 Grind hopper(s)!", lastMessage(steve.messages));
    }

    @Test
    void giveRefusesUnknownNameAndPlayerAndFullInventory() {
        run("cmd console aquahoppers give Steve Nope", "cmd console aquahoppers give Alex Crop");
        // The unknown-name reply is second to last because the unknown-player reply follows it.
        assertEquals("(!) Unknown hopper name!", server.consoleLog.get(server.consoleLog.size() - 2));
        assertEquals("Unknown player", lastMessage(server.consoleLog));
        // Slots 0 to 35 fill the 36-slot main inventory, so nothing fits.
        for (int i = 0; i < 36; i++) {
            steve.getInventory().setItem(i, new ItemStack(Material.DIRT));
        }
        run("cmd console aquahoppers give Steve Crop");
        assertEquals("Player's inventory is full!", lastMessage(server.consoleLog));
        assertEquals("(!) Inventory full: 1 Crop hoppers were not given!", lastMessage(steve.messages));
    }

    @Test
    void giveAmountStopsWhenTheInventoryFills() {
        run("cmd console aquahoppers give Steve Mob 3");
        assertEquals(3, steve.getInventory().getItem(0).getAmount());
        assertEquals("(!) You received 3 Mob hopper(s)!", lastMessage(steve.messages));
        // A non-numeric amount is refused before anything is given.
        run("cmd console aquahoppers give Steve Mob three");
        assertEquals("(!) The amount should be numeric!", lastMessage(server.consoleLog));
        // one free slot: one Crop hopper goes in, then the inventory is full
        for (int i = 1; i < 35; i++) {
            steve.getInventory().setItem(i, new ItemStack(Material.DIRT));
        }
        // Slot 0 still holds the Mob hoppers and slots 1 to 34 hold dirt, so slot 35 takes one
        // Crop hopper and 5 - 1 = 4 are reported.
        run("cmd console aquahoppers give Steve Crop 5");
        assertEquals("(!) Inventory full: 4 Crop hoppers were not given!", lastMessage(server.consoleLog));
        assertEquals(1, steve.getInventory().getItem(35).getAmount());
    }

    @Test
    void giveGrindWithFlags() {
        // The arguments after the amount are isGlobal then isAuto, as the tags show.
        run("cmd console aquahoppers give Steve Grind 2 true false");
        ItemStack grind = steve.getInventory().getItem(0);
        assertEquals(2, grind.getAmount());
        assertEquals(true, tags(grind).get("isGlobal"));
        assertEquals(false, tags(grind).get("isAuto"));
    }

    @Test
    void reloadKeepsPlacedHoppers() {
        place("Crop", 5, 64, 5);
        // The placed hopper survives because disabling saves it and enabling loads it back.
        run("cmd console aquahoppers reload");
        assertTrue(pl.isEnabled());
        assertEquals("Crop", pl.hoppers.get(new Location(server.world, 5, 64, 5)).getData().get("name"));
        run("cmd console aquahoppers give Steve Break");
        assertEquals("(!) You received 1 Break hopper(s)!", lastMessage(steve.messages));
    }

    @Test
    void migrateTurnsDataYmlIntoHoppers() throws Exception {
        // The ConvertFrom names are checked Grind first, then Crop and Mob, and only after that
        // must data.yml exist.
        run("cmd console aquahoppers migrate");
        assertEquals("(!) Please set Grind type migration hopper!", lastMessage(server.consoleLog));
        config("  Grind: none", "  Grind: Grind");
        run("cmd console aquahoppers migrate");
        assertEquals("(!) Please set Crop type migration hopper!", lastMessage(server.consoleLog));
        config("  Crop: none\n  Mob: none", "  Crop: Crop\n  Mob: Mob");
        run("cmd console aquahoppers migrate");
        assertEquals("(!) Can't find data.yml file!", lastMessage(server.consoleLog));

        // The second grinder entry has only a location and a mob, and its isAuto comes out false.
        Files.write(data("data.yml").toPath(), ("CropHopper: ['world;1;64;1']\nMobHopper: ['world;20;64;1']\n"
                + "MobGrinder: ['world;40;64;1;SKELETON;true;false', 'world;60;64;1;PIG']\n").getBytes(StandardCharsets.UTF_8));
        run("cmd console aquahoppers migrate");
        assertEquals("Crop", pl.hoppers.get(new Location(server.world, 1, 64, 1)).getData().get("type"));
        assertEquals("Mob", pl.hoppers.get(new Location(server.world, 20, 64, 1)).getData().get("name"));
        assertEquals("SKELETON", pl.hoppers.get(new Location(server.world, 40, 64, 1)).getData().get("entity"));
        assertEquals(true, pl.hoppers.get(new Location(server.world, 40, 64, 1)).getData().get("isGlobal"));
        assertEquals(false, pl.hoppers.get(new Location(server.world, 60, 64, 1)).getData().get("isAuto"));
        assertTrue(server.consoleLog.contains("* Grind: 2"));
        // a migrated Grind hopper holds the mobs of its type in its chunk at once
        run("spawn PIG 62 64 2", "tick 21");
        StandinEntity pig = server.world.entities.values().iterator().next();
        assertEquals(new Location(server.world, 60.5, 64.7, 1.5), pig.getLocation());
        assertEquals((byte) 1, pig.tags.get("NoAI"));
    }
}
