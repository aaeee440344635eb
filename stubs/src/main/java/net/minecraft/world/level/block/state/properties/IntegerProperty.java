/* Stand-in for Minecraft's IntegerProperty: a whole number from min to max. */
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.stream.IntStream;

public final class IntegerProperty extends Property<Integer> {
    public final int min, max;
    private final List<Integer> values;

    private IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        this.min = min; this.max = max;
        this.values = IntStream.rangeClosed(min, max).boxed().toList();
    }

    /**
     * This stub does no range check; Minecraft throws IllegalArgumentException when min is below 0
     * or max is not above min.
     */
    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }

    @Override public List<Integer> getPossibleValues() { return values; }
}
