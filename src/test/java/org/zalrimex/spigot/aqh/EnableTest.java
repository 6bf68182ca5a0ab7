/*
 * Checks start-up and shutdown on the test server: the files created, the parsed version, the
 * kinds and prices loaded, the economy found, and placed hoppers carried through two restarts with
 * their data. It also checks how bad prices, failing SQL and the number and material helpers
 * behave.
 */
package org.zalrimex.spigot.aqh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.zalrimex.spigot.aqh.obj.Controller;
import org.zalrimex.spigot.aqh.util.Utils;

class EnableTest extends ServerTest {

    @Test
    void enableSetsEverythingUp() {
        assertTrue(data("config.yml").exists());
        assertTrue(data("data.sql").exists());
        // Parsed from a 1.13 server version string.
        assertEquals(13, pl.version);
        // The first key of each map names the kind loaded for that type.
        assertEquals(Arrays.asList("Crop", "Mob", "Grind", "Break"), Arrays.asList(pl.cropHoppers.keySet().iterator().next(),
                pl.mobHoppers.keySet().iterator().next(), pl.grindHoppers.keySet().iterator().next(), pl.breakHoppers.keySet().iterator().next()));
        assertSame(server.economy, pl.getEcon());
        assertEquals(Integer.valueOf(500), pl.getGrindOptions().getPrices().get(org.zalrimex.spigot.aqh.util.Entities.EntType.ZOMBIE));
        run("cmd console aquahoppers give Steve Break");
        assertEquals("(!) You received 1 Break hopper(s)!", lastMessage(steve.messages));
    }

    @Test
    void restartKeepsHoppersWithAllTheirData() throws Exception {
        place("Crop", 1, 64, 1);
        place("Mob", 20, 64, 1);
        place("Break", 40, 64, 1);
        run("cmd console aquahoppers give Steve Grind 1 true true", "hold Steve 0", "place Steve 60 64 1");
        run("stop");
        // Disabling runs saveHoppers, which is what the restart reads back.
        server.disablePlugin(pl);
        restart();
        assertEquals(4, pl.hoppers.size());
        assertEquals("Mob", pl.hoppers.get(new Location(server.world, 20, 64, 1)).getData().get("type"));
        HashMap<String, Object> grind = pl.hoppers.get(new Location(server.world, 60, 64, 1)).getData();
        assertEquals("ZOMBIE", grind.get("entity"));
        assertEquals("Grind", grind.get("name"));
        // Flags come back from the database as text, so they are read through toString.
        assertTrue(Boolean.valueOf(grind.get("isAuto").toString()) && Boolean.valueOf(grind.get("isGlobal").toString()));
        // loaded Grind and Break hoppers are the task's again
        server.world.getBlockAt(40, 65, 1).setType(Material.STONE);
        run("spawn PIG 62 64 2", "tick 100");
        assertEquals(Material.COBBLESTONE, hopper(40, 64, 1).getItem(0).getType());
        // The pig spawned in the Grind hopper's chunk is held at its centre again.
        assertEquals(new Location(server.world, 60.5, 64.7, 1.5), server.world.entities.values().iterator().next().getLocation());
        // a second restart with nothing changed keeps the same hoppers
        server.disablePlugin(pl);
        restart();
        // Saving empties each table before inserting, so the count stays 4 rather than doubling.
        assertEquals(4, pl.hoppers.size());
    }

    @Test
    void nonNumericPriceOrUnknownMobIsLoggedAndSkipped() throws Exception {
        config("'PIG;250'", "'PIG;cheap', 'CREEPERS;5'");
        assertTrue(server.consoleLog.stream().anyMatch(l -> l.contains("Price value should be numeric! [MobGrind.PIG;cheap]")));
        assertTrue(server.consoleLog.stream().anyMatch(l -> l.contains("Unknown Entity Type at [MobGrind.CREEPERS;5]")));
        // Both bad entries are skipped, leaving two valid prices.
        assertEquals(2, pl.getGrindOptions().getPrices().size());
    }

    @Test
    void failingSqlIsLoggedAndGivesFalseOrNull() {
        Controller controller = new Controller(pl);
        // run returns false on an SQL error and logs the statement it tried.
        assertFalse(controller.sqlManager.run("INSERT INTO Nowhere VALUES (1)"));
        assertTrue(lastMessage(server.consoleLog).contains("Tried to execute: INSERT INTO Nowhere"));
        // queryRow gives null on an error but an empty result for a table with no rows.
        assertNull(controller.sqlManager.queryRow("SELECT name FROM Nowhere", "name"));
        assertTrue(controller.sqlManager.queryRow("SELECT name FROM Crop", "name").isEmpty());
    }

    @Test
    void numbersAndRealMaterials() {
        Utils utils = pl.getUtils();
        assertTrue(utils.isNumeric("-3.5"));
        // A number needs a digit before any point and may not use an exponent.
        assertFalse(utils.isNumeric(".5") || utils.isNumeric("1e3") || utils.isNumeric("ten"));
        assertEquals(Material.GOLD_INGOT, utils.getRealMat(Material.GOLD_ORE));
        assertEquals(Material.IRON_INGOT, utils.getRealMat(Material.IRON_ORE));
        // Ores with no smelted form in getRealMat map to AIR, which HopperTask reads as "drop the
        // block itself".
        assertEquals(Material.AIR, utils.getRealMat(Material.LAPIS_ORE));
        assertEquals(Material.DIAMOND, utils.getRealMat(Material.DIAMOND_ORE));
        assertEquals(Material.AIR, utils.getRealMat(Material.NETHER_QUARTZ_ORE));
        assertEquals(Material.COBBLESTONE, utils.getRealMat(Material.STONE));
        assertEquals(Material.AIR, utils.getRealMat(Material.DIRT));
    }
}
