/* Stand-in for Minecraft's DataComponentType: the key of one kind of item data. */
package net.minecraft.core.component;

import net.minecraft.resources.Identifier;

public final class DataComponentType<T> {
    private final Identifier id;

    public DataComponentType(Identifier id) { this.id = id; }

    public Identifier id() { return id; }
    @Override public String toString() { return id.toString(); }
}
