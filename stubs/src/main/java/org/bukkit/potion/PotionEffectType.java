// Stand-in for Bukkit's PotionEffectType (1.13 API): the type the project names; no member is called.
package org.bukkit.potion;

public abstract class PotionEffectType {
}
