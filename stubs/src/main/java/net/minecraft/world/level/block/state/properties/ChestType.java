/* Stand-in for Minecraft's ChestType: a chest, alone or one half of a double chest. */
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE, LEFT, RIGHT;

    public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
