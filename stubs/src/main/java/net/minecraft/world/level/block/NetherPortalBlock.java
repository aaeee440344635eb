/* Stand-in for Minecraft's NetherPortalBlock: a nether portal's inside (no collision, unbreakable; travel is left out). */
package net.minecraft.world.level.block;

public class NetherPortalBlock extends Block {
    public NetherPortalBlock(Properties properties) { super(properties); }
}
