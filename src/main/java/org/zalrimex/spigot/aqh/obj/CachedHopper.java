package org.zalrimex.spigot.aqh.obj;

import java.util.HashMap;

import org.zalrimex.spigot.aqh.util.LLocation;
import org.bukkit.Location;

/**
 * One placed hopper: its data (type, name, loc and, for Grind, entity, isAuto and isGlobal) as it
 * is saved to data.sql.
 */
public class CachedHopper {

    private HashMap<String, Object> data;

    public CachedHopper(HashMap<String, Object> data) {
        this.data = data;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public Location getLocation() {
        return LLocation.toLocation(data.get("loc").toString());
    }
}
