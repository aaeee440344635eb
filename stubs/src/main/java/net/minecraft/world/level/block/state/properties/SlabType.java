/* Stand-in for Minecraft's SlabType: where a slab sits in its block. */
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP, BOTTOM, DOUBLE;

    public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
