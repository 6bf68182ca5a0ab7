package org.zalrimex.spigot.aqh;

public enum HopperType {
    Mob,Grind,Crop,Break;
    
    public static boolean contains(String toCompare) {
        for (HopperType value : values())
            if(value.name().equalsIgnoreCase(toCompare)) {
                return true;
            }
        
        return false;
    }
    
    public static HopperType getBy(String toGet) {
        for (HopperType value : values()) {
            if(value.name().equalsIgnoreCase(toGet)) {
                return value;
            }
        }
        return null;        
    }
    
}
