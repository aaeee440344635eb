/* Stand-in for Minecraft's Registry: values by id, in registration order. */
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new ConcurrentHashMap<>();

    private final java.util.function.Supplier<?> filler;
    private volatile boolean filled;

    /** The filler is read once before the first lookup, so the class that registers the values has run. */
    public Registry(ResourceKey<? extends Registry<T>> key, java.util.function.Supplier<?> filler) { this.key = key; this.filler = filler; }

    private void fill() {
        if (filled) return;
        filled = true;
        filler.get();
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public synchronized <V extends T> V register(Identifier id, V value) {
        // Registration never closes in this stub. Minecraft's built-in registries reject new
        // entries once frozen.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** The value of that id, or null. */
    public T getValue(Identifier id) { fill(); synchronized (this) { return byId.get(id); } }
    public Identifier getKey(T value) { fill(); return byValue.get(value); }
    public boolean containsKey(Identifier id) { return getValue(id) != null; }
    public Set<Identifier> keySet() { fill(); synchronized (this) { return java.util.Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byId.keySet())); } }
    public int size() { return keySet().size(); }
    @Override public Iterator<T> iterator() { fill(); synchronized (this) { return java.util.List.copyOf(byId.values()).iterator(); } }
}
