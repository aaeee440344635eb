/* Stand-in for Minecraft's Holder: a registered value with its key. */
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    ResourceKey<T> key();

    default boolean is(ResourceKey<T> key) { return key() == key; }

    static <T> Reference<T> direct(ResourceKey<T> key, T value) { return new Reference<>(key, value); }

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }

        @Override public T value() { return value; }
        @Override public ResourceKey<T> key() { return key; }
        @Override public String toString() { return "Reference{" + key + "}"; }
    }
}
