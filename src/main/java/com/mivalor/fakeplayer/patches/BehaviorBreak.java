/*
 * Mines the block the fake player is looking at, a little each tick, in break mode while the
 * backpack is not viewed. A clip along the look vector finds the target. On a new target, the best
 * tool is equipped and the crack overlay moves to it. Each tick then adds the block's destroy
 * progress until it reaches 1, and the game mode breaks the block. Looking away from any block
 * clears the overlay and the mining state.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class BehaviorBreak extends BehaviorBase {
    /**
     * The block being mined, or null between targets. Its accumulated progress is kept below,
     * where 1.0 means broken.
     */
    private BlockPos miningPos = null;
    private float miningProgress = 0f;

    public BehaviorBreak(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        if (!fake.isBreakMode()) return;
        if (fake.isBackpackViewed()) return;

        Vec3 start = fake.getEyePosition();
        Vec3 look = fake.getLookAngle();
        Vec3 end = start.add(look.scale(fake.blockInteractionRange()));

        BlockHitResult blockHit = fake.level().clip(new ClipContext(
                start, end, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE, fake
        ));

        if (blockHit.getType() == HitResult.Type.BLOCK) {
            BlockPos hitPos = blockHit.getBlockPos();
            BlockState state = fake.level().getBlockState(hitPos);
            if (!state.isAir()) {
                if (!hitPos.equals(miningPos)) {
                    equipBestToolForBlock(state, hitPos);
                    // The previous target's crack overlay is cleared with stage -1 before starting
                    // fresh on the new block.
                    if (miningPos != null) fake.level().destroyBlockProgress(fake.getId(), miningPos, -1);
                    miningPos = hitPos;
                    miningProgress = 0f;
                    fake.level().destroyBlockProgress(fake.getId(), hitPos, 0);
                    state.attack(fake.level(), hitPos, fake);
                }
                miningProgress += state.getDestroyProgress(fake, fake.level(), hitPos);
                // The overlay stage is progress times ten, capped at 9: progress 0.37 shows stage
                // 3.
                fake.level().destroyBlockProgress(fake.getId(), miningPos, Math.min((int)(miningProgress * 10.0F), 9));
                if (miningProgress >= 1f) {
                    fake.level().destroyBlockProgress(fake.getId(), miningPos, -1);
                    fake.gameMode.destroyBlock(hitPos);
                    miningPos = null;
                }
                fake.swing(InteractionHand.MAIN_HAND);
            }
        } else if (miningPos != null) {
            fake.level().destroyBlockProgress(fake.getId(), miningPos, -1);
            miningPos = null;
            miningProgress = 0f;
        }
    }
}
