/* Stand-in for Minecraft's ItemEnchantments: enchantments of an item with their levels. */
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.*;
import java.util.Set;
import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());
    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;

    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels) { this.levels = levels; }

    public int getLevel(Holder<Enchantment> enchantment) { return levels.getInt(enchantment); }
    public Set<Holder<Enchantment>> keySet() { return java.util.Collections.unmodifiableSet(levels.keySet()); }
    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() { return Object2IntMaps.unmodifiable(levels).object2IntEntrySet(); }
    public int size() { return levels.size(); }
    public boolean isEmpty() { return levels.isEmpty(); }
    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments e && e.levels.equals(levels); }
    @Override public int hashCode() { return levels.hashCode(); }
    @Override public String toString() { return "ItemEnchantments" + levels; }

    /** A changeable copy; toImmutable() makes ItemEnchantments of it. */
    public static class Mutable {
        private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;

        public Mutable(ItemEnchantments from) { levels = new Object2IntLinkedOpenHashMap<>(from.levels); }
        /** Sets the level; 0 removes the enchantment. */
        public void set(Holder<Enchantment> e, int level) { if (level <= 0) levels.removeInt(e); else levels.put(e, Math.min(level, 255)); }
        public void upgrade(Holder<Enchantment> e, int level) { if (level > levels.getInt(e)) set(e, level); }
        public int getLevel(Holder<Enchantment> e) { return levels.getInt(e); }
        public Set<Holder<Enchantment>> keySet() { return levels.keySet(); }
        public ItemEnchantments toImmutable() { return levels.isEmpty() ? EMPTY : new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(levels)); }
    }
}
