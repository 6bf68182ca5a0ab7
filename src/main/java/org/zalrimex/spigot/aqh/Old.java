/*
 * Parses semicolon-separated location strings into Bukkit Locations. The constructor stores itself
 * in a static field, so getInstance returns null until one instance has been built. The
 * two-argument overload also reads an entity type and optional global and auto flags into a map.
 */
package org.zalrimex.spigot.aqh;

import java.util.ArrayList;
import java.util.HashMap;

import org.zalrimex.spigot.aqh.util.Entities;
import org.bukkit.Bukkit;
import org.bukkit.Location;

public class Old {
    Aqua pl;
    static Old instance;
    public Old(Aqua pl) {
        this.pl = pl;
        instance = this;
    }
    
    public static Old getInstance() {
        return instance;
    }
    
    /**
     * Expects world;x;y;z;ENTITY, optionally followed by ;global;auto. Exactly five parts sets
     * both flags to false; otherwise parts 5 and 6 are read. For example
     * "world;1;64;2;ZOMBIE;true;false" gives global true and auto false. Boolean.valueOf makes any
     * text other than true false. A bad number, an unknown entity name or too few parts makes this
     * return null. "type" holds the entity name as a string, not an enum.
     */
    public HashMap<String,Object> deserialize(String serialized,Boolean flag) {
        try {
            String[] splitted = serialized.split(";");
            HashMap<String,Object> ret = new HashMap<>();
            ArrayList<String> ss = new ArrayList<>();
            for(String obj : splitted) {
                obj = obj.replaceAll(";", "");
                ss.add(obj);
            }
            String worldName = ss.get(0);
            String x = ss.get(1);
            String y = ss.get(2);
            String z = ss.get(3);
            Entities.EntType type = Entities.EntType.valueOf(ss.get(4));
            if(ss.size() == 5) {
                ret.put("global", false);
                ret.put("auto", false);
            }else {
                ret.put("global", Boolean.valueOf(ss.get(5)));
                ret.put("auto", Boolean.valueOf(ss.get(6)));
            }
            ret.put("type", type.name());
            ret.put("loc", new Location(Bukkit.getWorld(worldName), Double.valueOf(x), Double.valueOf(y), Double.valueOf(z)));
            return ret;
        }catch(Exception ex) {
            return null;
        }
    }
    
    /**
     * Reads only the first four parts, so any entity or flag fields are ignored. An unknown world
     * name gives a Location with a null world, and malformed or missing coordinates return null.
     */
    public Location deserialize(String serialized) {
        try {
            String[] splitted = serialized.split(";");
            ArrayList<String> ss = new ArrayList<>();
            for(String obj : splitted) {
                obj = obj.replaceAll(";", "");
                ss.add(obj);
            }
            String worldName = ss.get(0);
            String x = ss.get(1);
            String y = ss.get(2);
            String z = ss.get(3);
            return new Location(Bukkit.getWorld(worldName), Double.valueOf(x), Double.valueOf(y), Double.valueOf(z));
        }catch(Exception ex) {
            return null;
        }
    }
}
