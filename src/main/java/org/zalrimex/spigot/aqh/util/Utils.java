/*
 * Helpers that find plugin-tracked hoppers by type or by chunk, turn stored hopper data back into
 * an item, and move dropped item entities into hopper inventories. The hopper lookups read the
 * shared pl.hoppers map, which is keyed by block location. Each CachedHopper's data must hold a
 * "type" string that names a HopperType constant. Names are resolved through the cropHoppers,
 * grindHoppers, mobHoppers and breakHoppers registries.
 */
package org.zalrimex.spigot.aqh.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zalrimex.spigot.aqh.Aqua;
import org.zalrimex.spigot.aqh.HopperType;
import org.zalrimex.spigot.aqh.obj.CachedHopper;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class Utils {
	Aqua pl;

	public Utils(Aqua pl) {
		this.pl = pl;
	}

	/**
	 * Scans every column of the chunk around loc from y 0 up to the world's max height. With a max
	 * height of 256 that is 16*16*256 = 65536 blocks. A block is kept only if it is a hopper and
	 * also matches the requested type.
	 */
	public List<Block> getSpecificBlockInChunk(Material type, Location loc) {
		Chunk chunk = loc.getChunk();

		// Shifting left by 4 multiplies by 16, turning a chunk coordinate into the chunk's lowest
		// block coordinate; for example, chunk x -2 gives block x -32.
		int bx = chunk.getX() << 4;
		int bz = chunk.getZ() << 4;

		List<Block> blocks = new ArrayList<Block>();
		World world = loc.getWorld();
		for (int xx = bx; xx < bx + 16; xx++) {
			for (int zz = bz; zz < bz + 16; zz++) {
				for (int yy = 0; yy < world.getMaxHeight(); yy++) {
					Block block = world.getBlockAt(xx, yy, zz);
					if (block.getType().equals(Material.HOPPER) && block.getType().equals(type)) {
						blocks.add(block);
					}
				}
			}
		}
		return blocks;
	}

	public boolean isNumeric(String str) {
		// Accepts an optional leading minus, then digits with an optional fractional part. So
		// "-3.5" and "12" match, while ".5", "1." and "" do not.
		return str.matches("-?\\d+(\\.\\d+)?");
	}

	/**
	 * Returns only hoppers of the given type whose chunk is loaded. A "type" value that names no
	 * HopperType constant makes valueOf throw IllegalArgumentException.
	 */
	public HashMap<Location, CachedHopper> getHoppersByOrder(HopperType type) {
		HashMap<Location, CachedHopper> ret = new HashMap<>();
		for (Location loc : pl.hoppers.keySet()) {
			CachedHopper hopper = pl.hoppers.get(loc);
			HashMap<String, Object> data = hopper.getData();
			HopperType iType = HopperType.valueOf(data.get("type").toString());
			if (iType != type)
				continue;
			if (hopper.getLocation().getWorld().isChunkLoaded(hopper.getLocation().getChunk()))
				ret.put(loc, hopper);
		}
		return ret;
	}

	/**
	 * Picks the registry from the stored "type" and looks up the entry by "name". Grind hoppers
	 * also need "isAuto", "isGlobal" and "entity" entries. Returns null for any other type. A name
	 * missing from its registry makes get return null, so the getItem call throws.
	 */
	public ItemStack getItemOfData(HashMap<String, Object> data) {
		HopperType _type = HopperType.valueOf(data.get("type").toString());
		String name = data.get("name").toString();
		if (_type == HopperType.Crop) {
			return pl.cropHoppers.get(name).getItem();
		} else if (_type == HopperType.Grind) {
			boolean isAuto = Boolean.valueOf(data.get("isAuto").toString());
			boolean isGlobal = Boolean.valueOf(data.get("isGlobal").toString());
			Entities.EntType type = Entities.EntType.valueOf(data.get("entity").toString());
			return pl.grindHoppers.get(name).getItem(isAuto, isGlobal, type);
		} else if (_type == HopperType.Mob) {
			return pl.mobHoppers.get(name).getItem();
		} else if (_type == HopperType.Break) {
			return pl.breakHoppers.get(name).getItem();
		}
		return null;
	}

	public HashMap<HopperType, List<CachedHopper>> getHoppersInChunk(Location loc) {
		HashMap<HopperType, List<CachedHopper>> hashMap = new HashMap<>();
		List<CachedHopper> crop = new ArrayList<>();
		List<CachedHopper> mob = new ArrayList<>();
		List<CachedHopper> grind = new ArrayList<>();
		List<CachedHopper> breaks = new ArrayList<>();

		// The block scan finds hopper blocks, which are then filtered down to the locations
		// registered in pl.hoppers.
		List<Block> hoppers = getSpecificBlockInChunk(Material.HOPPER, loc);

		for (Block hopperBlock : hoppers) {
			if (pl.hoppers.containsKey(hopperBlock.getLocation())) {
				CachedHopper hopper = pl.hoppers.get(hopperBlock.getLocation());
				HopperType type = HopperType.valueOf(hopper.getData().get("type").toString());
				if (type == HopperType.Grind) {
					grind.add(hopper);
				} else if (type == HopperType.Crop) {
					crop.add(hopper);
				} else if (type == HopperType.Mob) {
					mob.add(hopper);
				} else if (type == HopperType.Break) {
					breaks.add(hopper);
				}
			}
		}
		// All four keys are always present, possibly with empty lists.
		hashMap.put(HopperType.Crop, crop);
		hashMap.put(HopperType.Mob, mob);
		hashMap.put(HopperType.Grind, grind);
		hashMap.put(HopperType.Break, breaks);

		return hashMap;
	}

	/**
	 * Checks the registries in the order grind, crop, mob, break, so a name found in several maps
	 * resolves to the first match. Returns null if no registry holds the name.
	 */
	public HopperType getTypeOutOfName(String name) {
		if (pl.grindHoppers.containsKey(name)) {
			return HopperType.Grind;
		}
		if (pl.cropHoppers.containsKey(name)) {
			return HopperType.Crop;
		}
		if (pl.mobHoppers.containsKey(name)) {
			return HopperType.Mob;
		}
		if (pl.breakHoppers.containsKey(name)) {
			return HopperType.Break;
		}
		return null;
	}

	/**
	 * Tries each hopper in list order with a clone of item and returns true once the entity has
	 * been removed. When a hopper is full, ent must be an Item.
	 */
	public boolean addItem(ItemStack item, List<Hopper> blocks, Entity ent) {
		ItemStack itm = item.clone();
		for (Hopper b : blocks) {
			Inventory inv = b.getInventory();
			if (inv.firstEmpty() != -1) {
				inv.addItem(itm);
				ent.remove();
				return true;
			} else {
				// Leftovers are keyed by argument index, so with one argument the remainder sits
				// under key 0. Its amount is written back to the entity: offering 64 with 40 left
				// sets the ground stack to 40, and the next hopper is then tried.
				HashMap<Integer, ItemStack> left = inv.addItem(itm);
				if (!left.isEmpty()) {
					itm.setAmount(left.get(0).getAmount());
					((Item) ent).setItemStack(itm);
				} else {
					ent.remove();
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Moves each entity's stack into one inventory. Returns true if at least one entity was fully
	 * picked up and removed. Partly inserted stacks stay on the ground with their reduced amount.
	 */
	public boolean addItem(List<Item> entities, Inventory inv) {
		boolean added = false;
		for(Item ent:entities) {
			ItemStack itm = ent.getItemStack();
			if (inv.firstEmpty() != -1) {
				inv.addItem(itm);
				ent.remove();
				added = true;
			} else {
				HashMap<Integer, ItemStack> left = inv.addItem(itm);
				if (!left.isEmpty()) {
					itm.setAmount(left.get(0).getAmount());
					ent.setItemStack(itm);
				} else {
					ent.remove();
					added = true;
				}
			}	
		}
		return added;
	}

	/**
	 * Maps a mined block to its smelted or dropped form: gold and iron ore give ingots, lapis ore
	 * gives AIR, stone gives cobblestone, and anything else without "ORE" in its name gives AIR.
	 */
	public Material getRealMat(Material mat) {
		Material ret = Material.AIR;
		if (mat.name().contains("ORE")) {
			if (mat == Material.GOLD_ORE || mat == Material.IRON_ORE) {
				return mat == Material.GOLD_ORE ? Material.GOLD_INGOT : Material.IRON_INGOT;
			} else if (mat == Material.LAPIS_ORE) {
				return Material.AIR;
			} else {
				// Other ores drop the suffix, e.g. DIAMOND_ORE gives DIAMOND; AIR if no such
				// material exists.
				try {
					return Material.valueOf(mat.name().replace("_ORE", ""));
				} catch (IllegalArgumentException e) {
					return ret;
				}
			}
		} else if (mat == Material.STONE) {
			return Material.COBBLESTONE;
		} else {
			return ret;
		}
	}

	/**
	 * The runnable below writes this shared field, and isChunkLoaded reads it straight afterwards.
	 */
	boolean chunkLoaded = false;
	public boolean isChunkLoaded(Location chunk) {
		// run() is called directly rather than scheduled, so the check runs on the calling thread
		// before the return.
		new BukkitRunnable() {
			public void run() {
				chunkLoaded = chunk.getWorld().isChunkLoaded(chunk.getChunk());
			}
		}.run();
		return chunkLoaded;
	}
}
