// Stand-in server: an entity with an id, a position and NBT tags.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class StandinEntity implements Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    private final EntityType type;
    protected final StandinWorld world;
    private Location location;
    private boolean dead;
    public final Map<String, Object> tags = new HashMap<>();

    public StandinEntity(StandinWorld world, EntityType type, Location location) {
        this.world = world;
        this.type = type;
        this.location = location.clone();
    }

    public int getEntityId() {
        return id;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public void remove() {
        dead = true;
        world.entities.remove(id);
    }

    public boolean isDead() {
        return dead;
    }

    public void sendMessage(String message) {
    }

    public boolean hasPermission(String name) {
        return false;
    }

    public String getName() {
        // Gives the enum name such as ZOMBIE, where a server gives a display name.
        return type.name();
    }
}
