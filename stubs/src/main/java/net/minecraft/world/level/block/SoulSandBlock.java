/* Stand-in for Minecraft's SoulSandBlock: sand 14/16 high that nether wart grows on. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class SoulSandBlock extends Block {
    public SoulSandBlock(Properties properties) { super(properties); }

    @Override protected AABB collisionBox(BlockState state) { return box(0, 0, 0, 16, 14, 16); }
}
