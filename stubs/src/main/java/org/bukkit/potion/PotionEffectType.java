// Stand-in for Bukkit's PotionEffectType (1.13 API): only the members this project calls.
package org.bukkit.potion;

public abstract class PotionEffectType {
    public abstract String getName();
}
