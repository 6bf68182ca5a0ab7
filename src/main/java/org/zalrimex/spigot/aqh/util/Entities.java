package org.zalrimex.spigot.aqh.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * The living mobs, each with the minor version of Minecraft that brought it, and their heads.
 */
public class Entities {

    public enum EntType {
        BAT(4), BLAZE(0), CAVE_SPIDER(0), CHICKEN(0), COD(13), COW(0), CREEPER(0), DOLPHIN(13), DONKEY(6),
        DROWNED(13), ELDER_GUARDIAN(8), ENDER_DRAGON(0), ENDERMAN(0), ENDERMITE(8), EVOKER(11), GHAST(0),
        GIANT(0), GUARDIAN(8), HORSE(6), HUSK(10), ILLUSIONER(12), IRON_GOLEM(2), LLAMA(11), MAGMA_CUBE(0),
        MULE(6), MUSHROOM_COW(0), OCELOT(2), PARROT(12), PHANTOM(13), PIG(0), PIG_ZOMBIE(0), POLAR_BEAR(10),
        PUFFERFISH(13), RABBIT(8), SALMON(13), SHEEP(0), SHULKER(9), SILVERFISH(0), SKELETON(0),
        SKELETON_HORSE(6), SLIME(0), SNOWMAN(0), SPIDER(0), SQUID(0), STRAY(10), TROPICAL_FISH(13),
        TURTLE(13), VEX(11), VILLAGER(0), VINDICATOR(11), WITCH(4), WITHER(4), WITHER_SKELETON(4), WOLF(0),
        ZOMBIE(0), ZOMBIE_HORSE(6), ZOMBIE_VILLAGER(4), CAT(14), FOX(14), PANDA(14), PILLAGER(14),
        RAVAGER(14), TRADER_LLAMA(14), WANDERING_TRADER(14);

        private int version;

        EntType(int version) {
            this.version = version;
        }

        public int getVersion() {
            return version;
        }
    }

    /**
     * The mobs that exist in the given minor version, in a new list the caller may sort.
     */
    public static List<EntType> getLivingEntities(int version) {
        List<EntType> ret = new ArrayList<>();
        for (EntType type : EntType.values()) {
            if (type.getVersion() <= version) {
                ret.add(type);
            }
        }
        return ret;
    }

    /**
     * The head shown for each mob in the convert menu. The project has no art for any mob, so
     * each gives a plain player head as a blank placeholder.
     */
    public enum Textures {
        BAT, BLAZE, CAVE_SPIDER, CHICKEN, COD, COW, CREEPER, DOLPHIN, DONKEY, DROWNED, ELDER_GUARDIAN,
        ENDER_DRAGON, ENDERMAN, ENDERMITE, EVOKER, GHAST, GIANT, GUARDIAN, HORSE, HUSK, ILLUSIONER,
        IRON_GOLEM, LLAMA, MAGMA_CUBE, MULE, MUSHROOM_COW, OCELOT, PARROT, PHANTOM, PIG, PIG_ZOMBIE,
        POLAR_BEAR, PUFFERFISH, RABBIT, SALMON, SHEEP, SHULKER, SILVERFISH, SKELETON, SKELETON_HORSE,
        SLIME, SNOWMAN, SPIDER, SQUID, STRAY, TROPICAL_FISH, TURTLE, VEX, VILLAGER, VINDICATOR, WITCH,
        WITHER, WITHER_SKELETON, WOLF, ZOMBIE, ZOMBIE_HORSE, ZOMBIE_VILLAGER, CAT, FOX, PANDA, PILLAGER,
        RAVAGER, TRADER_LLAMA, WANDERING_TRADER;

        public ItemStack getItem() {
            return new ItemStack(Material.PLAYER_HEAD);
        }
    }
}
