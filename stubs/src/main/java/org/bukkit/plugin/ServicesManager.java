// Stand-in for Bukkit's ServicesManager (1.13 API): only the members this project calls.
package org.bukkit.plugin;

public interface ServicesManager {
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
