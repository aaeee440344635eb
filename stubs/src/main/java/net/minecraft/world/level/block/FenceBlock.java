/* Stand-in for Minecraft's FenceBlock: a fence post that cannot be jumped over (1.5 high over the whole block). */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class FenceBlock extends Block {
    public FenceBlock(Properties properties) { super(properties); }

    @Override protected AABB collisionBox(BlockState state) { return box(0, 0, 0, 16, 24, 16); }
}
