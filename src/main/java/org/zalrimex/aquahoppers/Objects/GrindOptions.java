/*
 * Reads the MobGrind section of the plugin config once, at construction, into three maps:
 * convert-inventory text, general options, and per-entity prices. The getters return these same
 * live maps.
 */
package org.zalrimex.aquahoppers.Objects;

import java.util.Arrays;
import java.util.HashMap;

import org.zalrimex.spigot.aqh.Aqua;
import org.zalrimex.spigot.aqh.util.Entities;

public class GrindOptions {
    public HashMap<String, Object> inventory_options = new HashMap<>();
    public HashMap<String, Object> options = new HashMap<>();
    public HashMap<Entities.EntType, Integer> prices = new HashMap<>();

    public GrindOptions(Aqua pl){

        inventory_options.put("title", pl.getConfig().getString("MobGrind.convert-inventory.title"));
        inventory_options.put("placeholder_display_name", pl.getConfig().getString("MobGrind.convert-inventory.item-placeholder.display-name"));
        inventory_options.put("placeholder_lore", pl.getConfig().getStringList("MobGrind.convert-inventory.item-placeholder.lore"));

        options.put("default_price", pl.getConfig().getString("MobGrind.default-price"));
        options.put("mob-blacklist", pl.getConfig().getStringList("MobGrind.mob-blacklist"));

        // Each entry must be "TYPE;number". "PIG;5" stores PIG -> 5. "PIG" alone fails the length
        // check and is logged as non-numeric. A duplicate type keeps the later price.
        for(String price : pl.getConfig().getStringList("MobGrind.prices")){
            String[] split = price.split(";");
            //example: PIG;5 , ZOMBIE;10
            if(split.length > 1 && pl.getUtils().isNumeric(split[1])) {

                // The name match is case-sensitive, so "pig;5" is logged as an unknown type rather
                // than making valueOf throw.
                if (Arrays.stream(Entities.EntType.values()).anyMatch(type -> type.name().equals(split[0]))) {
                    prices.put(Entities.EntType.valueOf(split[0]),Integer.valueOf(split[1]));
                }else{
                    pl.getLog().outConsole("Unknown Entity Type at [MobGrind."+price+"]",true,true);
                }

            }else{
                pl.getLog().outConsole("Price value should be numeric! [MobGrind."+price+"]",true,true);
            }
        }

    }

    public HashMap<Entities.EntType, Integer> getPrices() {
        return prices;
    }

    public HashMap<String, Object> getInventory_options() {
        return inventory_options;
    }

    public HashMap<String, Object> getOptions() {
        return options;
    }

}
