// Stand-in server: the meta of an item, with its display name, lore and NBT tags.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.inventory.meta.ItemMeta;

public class StandinMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    public Map<String, Object> tags = new LinkedHashMap<>();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public StandinMeta clone() {
        StandinMeta copy = new StandinMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.tags = new LinkedHashMap<>(tags);
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StandinMeta)) {
            return false;
        }
        StandinMeta o = (StandinMeta) obj;
        // Metas with equal name, lore and tags compare equal here, while Bukkit's meta also
        // compares enchantments, flags and other fields this stub lacks.
        return Objects.equals(displayName, o.displayName) && Objects.equals(lore, o.lore) && tags.equals(o.tags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, tags);
    }

    @Override
    public String toString() {
        return "name=" + displayName + " lore=" + lore + " tags=" + tags;
    }
}
