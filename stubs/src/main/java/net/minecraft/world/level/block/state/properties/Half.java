/* Stand-in for Minecraft's Half: the upper or lower half of a stair. */
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP, BOTTOM;

    public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
