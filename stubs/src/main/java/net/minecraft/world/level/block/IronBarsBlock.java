/* Stand-in for Minecraft's IronBarsBlock: bars filling the block (connections are left out). */
package net.minecraft.world.level.block;

public class IronBarsBlock extends Block {
    public IronBarsBlock(Properties properties) { super(properties); }
}
