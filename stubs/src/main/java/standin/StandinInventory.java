// Stand-in server: an inventory of slots (a player's 36, a hopper's 5 or a menu's), with the
// held slot of a player.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandinInventory implements PlayerInventory {
    private final ItemStack[] slots;
    private final String title;
    private int held;

    public StandinInventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return slots.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int index) {
        return slots[index];
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /** Fills the stacks of similar items first, then empty slots; what does not fit comes back. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int rest = items[i].getAmount();
            for (int s = 0; s < slots.length && rest > 0; s++) {
                if (slots[s] != null && slots[s].isSimilar(items[i])) {
                    int moved = Math.min(rest, slots[s].getMaxStackSize() - slots[s].getAmount());
                    if (moved > 0) {
                        slots[s].setAmount(slots[s].getAmount() + moved);
                        rest -= moved;
                    }
                }
            }
            for (int s = firstEmpty(); s != -1 && rest > 0; s = firstEmpty()) {
                slots[s] = items[i].clone();
                slots[s].setAmount(Math.min(rest, items[i].getMaxStackSize()));
                rest -= slots[s].getAmount();
            }
            if (rest > 0) {
                ItemStack leftover = items[i].clone();
                leftover.setAmount(rest);
                left.put(i, leftover);
            }
        }
        return left;
    }

    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int rest = items[i].getAmount();
            for (int s = 0; s < slots.length && rest > 0; s++) {
                if (slots[s] != null && slots[s].isSimilar(items[i])) {
                    if (slots[s].getAmount() <= rest) {
                        rest -= slots[s].getAmount();
                        slots[s] = null;
                    } else {
                        slots[s].setAmount(slots[s].getAmount() - rest);
                        rest = 0;
                    }
                }
            }
            if (rest > 0) {
                ItemStack leftover = items[i].clone();
                leftover.setAmount(rest);
                left.put(i, leftover);
            }
        }
        return left;
    }

    public ItemStack getItemInHand() {
        return slots[held] == null ? new ItemStack(Material.AIR, 0) : slots[held];
    }

    public int getHeldItemSlot() {
        return held;
    }

    public void setHeldItemSlot(int slot) {
        // Takes any slot, whereas Bukkit throws IllegalArgumentException outside 0 to 8.
        held = slot;
    }
}
