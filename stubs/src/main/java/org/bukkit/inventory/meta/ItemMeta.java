// Stand-in, not the real Bukkit API: only what SciencePlugin and the stand-in server call.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private final Map<String, Integer> enchants = new HashMap<>();
    private final Map<String, Double> attributeModifiers = new HashMap<>();

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean hasLore() {
        return lore != null;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    /** The enchantment is kept by its name, such as "sharpness". */
    public void addEnchant(String enchantment, int level) {
        enchants.put(enchantment, level);
    }

    public boolean hasAttributeModifiers() {
        return !attributeModifiers.isEmpty();
    }

    /** The attribute is kept by its name, such as "attack_damage". */
    public void addAttributeModifier(String attribute, double amount) {
        attributeModifiers.put(attribute, amount);
    }
}
