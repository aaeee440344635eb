/* Stand-in for Minecraft's TagKey: a named tag of a registry; its members are a plain set filled by Items and Blocks. */
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> VALUES = new ConcurrentHashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final Identifier location;
    /**
     * Members are kept here, unlike Minecraft, whose TagKey holds none and fills tags from data
     * packs.
     */
    private final Set<T> members = ConcurrentHashMap.newKeySet();

    private TagKey(ResourceKey<? extends Registry<T>> registry, Identifier location) { this.registry = registry; this.location = location; }

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return (TagKey<T>) VALUES.computeIfAbsent(registry.identifier() + " / " + location, k -> new TagKey<>(registry, location));
    }

    public ResourceKey<? extends Registry<T>> registry() { return registry; }
    public Identifier location() { return location; }

    /** Stand-in: whether the value is in this tag. */
    public boolean contains(T value) { return members.contains(value); }

    /** Stand-in: puts the values into this tag (done by Items and Blocks as they register). */
    @SafeVarargs
    public final TagKey<T> add(T... values) { members.addAll(java.util.List.of(values)); return this; }

    @Override public String toString() { return "TagKey[" + registry.identifier() + " / " + location + "]"; }
}
