// Stand-in for Bukkit's Server (1.13 API): only the members this project calls.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {
    ConsoleCommandSender getConsoleSender();

    World getWorld(String name);

    Player getPlayer(String name);

    Inventory createInventory(InventoryHolder owner, int size, String title);

    String getBukkitVersion();

    PluginManager getPluginManager();

    ServicesManager getServicesManager();

    PluginCommand getPluginCommand(String name);
}
