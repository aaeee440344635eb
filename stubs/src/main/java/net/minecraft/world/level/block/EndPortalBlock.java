/* Stand-in for Minecraft's EndPortalBlock: an end portal's inside (no collision, unbreakable; travel is left out). */
package net.minecraft.world.level.block;

public class EndPortalBlock extends Block {
    public EndPortalBlock(Properties properties) { super(properties); }
}
