/* Stand-in for Minecraft's DoubleBlockHalf: the half of a two-block-high block (doors). */
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER;

    public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
