// Stand-in for Bukkit's Entity (1.13 API): only the members this project calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    int getEntityId();

    EntityType getType();

    Location getLocation();

    boolean teleport(Location location);

    void remove();

    boolean isDead();
}
