package org.zalrimex.spigot.aqh;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Hopper;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.StandinMeta;
import standin.StandinPlayer;
import standin.StandinServer;

/**
 * Starts the stand-in server on a fresh data folder, which loads and enables the plug-in from
 * plugin.yml, and acts through its console as a server owner does.
 */
abstract class ServerTest {

    @TempDir
    File plugins;
    StandinServer server;
    Console console;
    Aqua pl;
    StandinPlayer steve;

    @BeforeEach
    void start() throws Exception {
        restart();
        run("join Steve");
        steve = (StandinPlayer) server.getPlayer("Steve");
    }

    /** A new server on the same data folder, as after a restart. */
    void restart() throws Exception {
        server = new StandinServer(plugins, new PrintStream(System.out, true, "UTF-8"));
        console = new Console(server);
        pl = (Aqua) console.plugin;
    }

    void run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
    }

    File data(String name) {
        return new File(pl.getDataFolder(), name);
    }

    /** Edits config.yml in the data folder and reloads the plug-in so that it reads it. */
    void config(String from, String to) throws IOException {
        String text = new String(Files.readAllBytes(data("config.yml").toPath()), StandardCharsets.UTF_8);
        Files.write(data("config.yml").toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        run("cmd console aquahoppers reload");
    }

    static Map<String, Object> tags(ItemStack item) {
        return ((StandinMeta) item.getItemMeta()).tags;
    }

    Inventory hopper(int x, int y, int z) {
        return ((Hopper) server.world.getBlockAt(x, y, z).getState()).getInventory();
    }

    String lastMessage(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    /** Gives Steve one hopper of the kind in slot 0, holds it and places it at x y z. */
    void place(String kind, int x, int y, int z) {
        steve.getInventory().setItem(0, null);
        run("cmd console aquahoppers give Steve " + kind, "hold Steve 0", "place Steve " + x + " " + y + " " + z);
    }
}
