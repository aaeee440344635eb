/*
 * Makes an idle fake roam. It runs only while the fake is active, has no target, and is in neither
 * follow nor build mode. It alternates between a walking phase, which paths to a random nearby
 * point, and a pause, which stops navigation. Each destination comes from sampling columns within
 * about eight blocks and accepting positions that pass standing, hazard and portal-distance
 * checks.
 */
package com.mivalor.fakeplayer.patches;

public class FakePlayerGoalWander extends FakePlayerGoal {
    private static final double WANDER_RANGE = 8.0; // 游荡范围
    private final int cycleTicks;
    private int timer = 0;
    private boolean walking = true; // true=行走, false=停留

    /**
     * nextInt(41) returns 0 to 40, so each fake gets a fixed phase length between 80 and 120
     * ticks.
     */
    public FakePlayerGoalWander(FakePlayerEntity fake) {
        super(fake);
        // 4-6秒：80-120 ticks
        this.cycleTicks = 80 + fake.getRandom().nextInt(41);
    }

    @Override
    public boolean canUse() {
        // 没有明确指令时才游荡：未攻击、非跟随、非建造
        return fake.isActive()
                && !fake.targetManager.hasTarget()
                && !fake.isFollowMode()
                && !fake.isBuildMode();
    }

    @Override
    public boolean canContinueToUse() {
        return fake.isActive() && !fake.targetManager.hasTarget() && !fake.isFollowMode() && !fake.isBuildMode();
    }

    @Override
    public void start() {
        timer = 0;
        walking = true;
        pickNewTarget();
    }

    @Override
    public void tick() {
        timer++;
        // Each phase lasts cycleTicks. With a value of 100, the fake walks for 100 ticks, waits
        // for 100, then picks a fresh target.
        if (timer >= cycleTicks) {
            timer = 0;
            walking = !walking; // 切换行走/停留
            if (walking) {
                pickNewTarget();
            } else {
                // 进入短暂等待期
                fake.navigation.stop();
            }
        }
    }

    @Override
    public void stop() {
        fake.navigation.stop();
    }

    private void pickNewTarget() {
        net.minecraft.core.BlockPos target = pickRandomTarget(fake.blockPosition(), WANDER_RANGE);
        // If all 20 samples fail, no new path is set for this walking phase.
        if (target != null) {
            fake.navigation.moveTo(target);
        }
    }

    /**
     * 在范围内随机选取一个安全的目标点：
     * - 优先选取该列高于基线的最高安全 y，否则退回基线高度
     * - 避免落在传送门内部或任意紧贴传送门的格子（半径 3）
     */
    private net.minecraft.core.BlockPos pickRandomTarget(net.minecraft.core.BlockPos center, double range) {
        final int baseY = fake.blockPosition().getY();
        for (int i = 0; i < 20; i++) {
            // nextDouble lies in [0, 1), so the product lies in [-8, 8) and the int cast truncates
            // toward zero. A draw of 0.0 gives -8 and 0.99 gives 7, so offsets span -8 to 7.
            int dx = (int) ((fake.getRandom().nextDouble() - 0.5) * range * 2);
            int dz = (int) ((fake.getRandom().nextDouble() - 0.5) * range * 2);
            int x = center.getX() + dx;
            int z = center.getZ() + dz;
            int safeY = findHighestSafeY(x, z, baseY);
            // findHighestSafeY returns Integer.MIN_VALUE when no height in the column is safe,
            // which fails this test. A result equal to baseY falls through to the baseline check
            // below, which then accepts that same spot.
            if (safeY > baseY) {
                return new net.minecraft.core.BlockPos(x, safeY, z);
            }
            // 兜底：基线平面安全点
            if (isSafeDestination(new net.minecraft.core.BlockPos(x, baseY, z))) {
                return new net.minecraft.core.BlockPos(x, baseY, z);
            }
        }
        return null;
    }

    /** 在 [baseY, baseY+16] 内寻找该列最高的安全高度 */
    private int findHighestSafeY(int x, int z, int baseY) {
        int bestY = Integer.MIN_VALUE;
        // Scans at most 17 heights, fewer near the top of the world. bestY is overwritten on each
        // safe height, so the highest one wins.
        int topY = Math.min(baseY + 16, fake.level().getMaxY() - 1);
        for (int y = baseY; y <= topY; y++) {
            net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(x, y, z);
            if (isSafeDestination(pos)) {
                bestY = y;
            }
        }
        return bestY;
    }

    /** 安全判定，并检查目标点周边 3 格内是否存在传送门 */
    private boolean isSafeDestination(net.minecraft.core.BlockPos pos) {
        net.minecraft.world.level.Level level = fake.level();
        if (!level.isInWorldBounds(pos)) return false;
        net.minecraft.world.level.block.state.BlockState below = level.getBlockState(pos.below());
        net.minecraft.world.level.block.state.BlockState here = level.getBlockState(pos);
        net.minecraft.world.level.block.state.BlockState above = level.getBlockState(pos.above());

        // 周边 3 格内禁止下界/末地传送门
        for (int dx = -3; dx <= 3; dx++) {
            // The ring covers the 7 by 7 square at the candidate's height minus its centre, which
            // is 48 cells. The centre is tested separately below, where end gateways are also
            // rejected.
            for (int dz = -3; dz <= 3; dz++) {
                if (dx == 0 && dz == 0) continue;
                net.minecraft.world.level.block.state.BlockState nearby = level.getBlockState(pos.offset(dx, 0, dz));
                if (nearby.getBlock() instanceof net.minecraft.world.level.block.NetherPortalBlock
                        || nearby.getBlock() instanceof net.minecraft.world.level.block.EndPortalBlock) {
                    return false;
                }
            }
        }

        // 落点本身为传送门时不安全
        if (here.getBlock() instanceof net.minecraft.world.level.block.NetherPortalBlock
                || here.getBlock() instanceof net.minecraft.world.level.block.EndPortalBlock
                || here.getBlock() instanceof net.minecraft.world.level.block.EndGatewayBlock) return false;

        // 液体检查：避免落在水下
        if (here.liquid()) return false;

        // 常见危险/不利落点：熔岩、岩浆、仙人掌、浆果丛、火
        if (below.getBlock() == net.minecraft.world.level.block.Blocks.LAVA
                || below.getBlock() == net.minecraft.world.level.block.Blocks.MAGMA_BLOCK) return false;
        if (here.getBlock() == net.minecraft.world.level.block.Blocks.CACTUS
                || here.getBlock() == net.minecraft.world.level.block.Blocks.SWEET_BERRY_BUSH
                || here.getBlock() == net.minecraft.world.level.block.Blocks.FIRE
                || here.getBlock() == net.minecraft.world.level.block.Blocks.SOUL_FIRE) return false;

        // 基本站立合法性：脚下非空气，身体和头部非实心
        if (below.isAir()) return false;
        if (here.isSolid() || above.isSolid()) return false;

        // Reaching this line means a two-high open space with no liquid or listed hazard, standing
        // on a non-air block that is neither lava nor magma.
        return true;
    }
}
