/* Stand-in for Minecraft's ResourceKey: an interned (registry, id) pair, compared by identity. */
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private final Identifier registryName;
    private final Identifier identifier;

    private ResourceKey(Identifier registryName, Identifier identifier) {
        this.registryName = registryName;
        this.identifier = identifier;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceKey<?> registry, Identifier id) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registry.identifier + " / " + id, k -> new ResourceKey<>(registry.identifier, id));
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> createRegistryKey(Identifier id) {
        return (ResourceKey<T>) VALUES.computeIfAbsent("minecraft:root / " + id, k -> new ResourceKey<>(Identifier.withDefaultNamespace("root"), id));
    }

    public Identifier identifier() { return identifier; }
    public Identifier registry() { return registryName; }
    @Override public String toString() { return "ResourceKey[" + registryName + " / " + identifier + "]"; }
}
