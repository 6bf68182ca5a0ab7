// Stand-in server: a living mob with health and the items it drops; no AI. At 0 health it
// dies: EntityDeathEvent, then what stays in the drops falls as items.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandinMob extends StandinEntity implements LivingEntity {
    private double health = 20;
    private final List<ItemStack> drops;
    private final List<PotionEffect> effects = new ArrayList<>();

    /**
     * Unlike a real server, every mob starts at 20 health whatever its type.
     */
    public StandinMob(StandinWorld world, EntityType type, Location location, List<ItemStack> drops) {
        super(world, type, location);
        this.drops = drops;
    }

    /**
     * Unlike a real server, no EntityDamageEvent is fired, and the death event carries a copy of
     * the given drops with zero experience.
     */
    public void damage(double amount) {
        if (isDead()) {
            return;
        }
        health = Math.max(0, health - amount);
        if (health == 0) {
            remove();
            EntityDeathEvent event = new EntityDeathEvent(this, new ArrayList<>(drops));
            world.server.callEvent(event);
            for (ItemStack drop : event.getDrops()) {
                world.dropItem(getLocation(), drop);
            }
        }
    }

    /**
     * Nothing here ever adds to effects, so this always returns an empty list, unlike a real
     * server, which lists the effects applied to the mob.
     */
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.removeIf(effect -> effect.getType() == type);
    }
}
