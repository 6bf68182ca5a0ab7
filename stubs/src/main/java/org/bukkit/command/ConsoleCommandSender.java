// Stand-in for Bukkit's ConsoleCommandSender (1.13 API).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
