/* Stand-in for Minecraft's BedPart: the half of a bed. */
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT;

    public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
