/* Stand-in for Minecraft's StateDefinition: the properties a block's states have. */
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final List<Property<?>> properties;

    private StateDefinition(List<Property<?>> properties) { this.properties = List.copyOf(properties); }

    public List<Property<?>> getProperties() { return properties; }

    public Property<?> getProperty(String name) {
        for (Property<?> p : properties) if (p.getName().equals(name)) return p;
        return null;
    }

    public static class Builder<O, S> {
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {}
        /**
         * This stub adds properties with no checks, so a repeated name is kept twice and
         * getProperty finds the first; Minecraft's builder throws IllegalArgumentException on a
         * duplicate or badly formed property name.
         */
        public Builder<O, S> add(Property<?>... props) { properties.addAll(List.of(props)); return this; }
        public StateDefinition<O, S> create() { return new StateDefinition<>(properties); }
    }
}
