/*
 * Names the hopper kinds and looks them up from text, ignoring case.
 */
package org.zalrimex.spigot.aqh;

public enum HopperType {
    Mob,Grind,Crop,Break,
    // the earlier version's kinds, the lists of data.yml
    CropHopper,MobHopper,MobGrinder;
    
    public static boolean contains(String toCompare) {
        for (HopperType value : values())
            if(value.name().equalsIgnoreCase(toCompare)) {
                return true;
            }
        
        return false;
    }
    
    /**
     * Returns null when nothing matches. For example "grind" gives Grind, but "grinder" gives
     * null. contains answers the same question as a boolean.
     */
    public static HopperType getBy(String toGet) {
        for (HopperType value : values()) {
            if(value.name().equalsIgnoreCase(toGet)) {
                return value;
            }
        }
        return null;        
    }
    
}
