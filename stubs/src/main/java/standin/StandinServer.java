// Stand-in for the Spigot server: loads the plug-in that plugin.yml names, enables and disables
// it, hands events to its @EventHandler methods, runs its commands and its tasks by ticks, and
// serves Vault's Economy. No physics, AI, loot tables or redstone.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class StandinServer implements Server, PluginManager, ServicesManager {
    final PrintStream out;
    private final File pluginsFolder;
    public final StandinWorld world = new StandinWorld(this, "world");
    public final StandinEconomy economy = new StandinEconomy();
    private final Map<String, StandinPlayer> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    public final List<String> consoleLog = new ArrayList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            log(ChatColor.stripColor(message));
        }

        public boolean hasPermission(String name) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    public StandinServer(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public void log(String line) {
        consoleLog.add(line);
        out.println(line);
    }

    /** Creates the main class that plugin.yml on the class path names, with its commands. */
    public JavaPlugin load() throws Exception {
        YamlConfiguration description;
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("plugin.yml")) {
            description = YamlConfiguration.loadConfiguration(in);
        }
        String name = description.getString("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main"), true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        ConfigurationSection section = description.getConfigurationSection("commands");
        for (String label : section.getKeys(false)) {
            PluginCommand command = new PluginCommand(label, plugin);
            command.setPermission(section.getString(label + ".permission"));
            commands.put(label, command);
        }
        return plugin;
    }

    public StandinPlayer join(String name) {
        // Unlike a real server, joining fires no PlayerJoinEvent.
        return players.computeIfAbsent(name.toLowerCase(), n -> new StandinPlayer(world, name));
    }

    /** Runs a command line, as typed after '/', for the sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] parts = line.trim().split("\\s+");
        // Only labels are registered, so aliases from plugin.yml are not found here.
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null || !command.getPlugin().isEnabled()) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            sender.sendMessage("I'm sorry, but you do not have permission to perform this command.");
        } else {
            try {
                // The result of onCommand is ignored, so false sends no usage message as a real
                // server does, and a thrown exception is only logged without telling the sender.
                command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            } catch (RuntimeException ex) {
                report("Unhandled exception executing command '" + line + "'", ex);
            }
        }
    }

    private void report(String what, Throwable ex) {
        log(what + ": " + ex);
        for (StackTraceElement element : ex.getStackTrace()) {
            log("    at " + element);
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.next <= currentTick) {
                    // Only RuntimeException is caught; a real scheduler also catches errors.
                    try {
                        task.runnable.run();
                    } catch (RuntimeException ex) {
                        report("Task of " + task.plugin.getName() + " generated an exception", ex);
                    }
                    task.next += task.period;
                    task.cancelled |= task.period < 0;
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    public BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            // Unlike a real server, this skips non-public handler methods and ignores priority and
            // ignoreCancelled, so handlers run in registration order and still get cancelled
            // events.
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[] {plugin, listener, method});
            }
        }
    }

    /** Hands the event to each handler that takes its class or a superclass; logs what they throw. */
    public void callEvent(Event event) {
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[2];
            if (handlers.contains(handler) && method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[1], event);
                } catch (InvocationTargetException ex) {
                    report("Could not pass event " + event.getClass().getSimpleName() + " to " + ((Plugin) handler[0]).getName(), ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    public void enablePlugin(Plugin plugin) {
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (RuntimeException ex) {
            report("Error occurred while enabling " + plugin.getName(), ex);
        }
    }

    public void disablePlugin(Plugin plugin) {
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (RuntimeException ex) {
            report("Error occurred while disabling " + plugin.getName(), ex);
        }
        handlers.removeIf(handler -> handler[0] == plugin);
        tasks.removeIf(task -> task.plugin == plugin);
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        // Only Economy is served, whatever has been registered; any other service gives null.
        return service == Economy.class ? new RegisteredServiceProvider<>(service, (T) economy) : null;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Player getPlayer(String name) {
        // Only exact, case-insensitive names match, whereas a real server also matches a name
        // prefix.
        return players.get(name.toLowerCase());
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is dropped, so getHolder cannot return it as it would on a real server.
        return new StandinInventory(size, title);
    }

    public String getBukkitVersion() {
        return "1.13.2-R0.1-SNAPSHOT";
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public ServicesManager getServicesManager() {
        return this;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    private static class Task implements BukkitTask {
        final Plugin plugin;
        final Runnable runnable;
        long next;
        final long period;
        boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        public void cancel() {
            cancelled = true;
        }
    }
}
