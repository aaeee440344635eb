/*
 * Performs one right-click use per tick for the fake player, either with the main hand alone or
 * alternating between hands. Both paths cast one ray from the eyes along the look direction and
 * find the nearest pickable entity hit, excluding players and other fake players. They also find
 * the block hit and take the entity whenever it is at least as close, then interact with it, use
 * the item on the block, or use the item in the air. tick returns while the backpack is being
 * viewed. currentHand persists between calls, so each useBothHands call uses the opposite hand
 * from the last one.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Use 模式行为逻辑。
 *
 * 单手右键使用：
 * - 优先级：实体 > 方块 > 物品
 * - 实体命中：interactOn(entity) 直接交互
 * - 方块命中：useItemOn，返回 PASS 时再 useItem
 * - 无命中：useItem（执行物品 use）
 *
 * 双手模式：
 * - 每次调用用当前一只手执行交互，之后切换到另一只手
 */
public class BehaviorUse extends BehaviorBase {
    public BehaviorUse(FakePlayerEntity fake) { super(fake); }

    /** 执行一次主手右键使用 */
    public void useOnce() {
        fake.resetLastActionTime();
        Vec3 eyePos = fake.getEyePosition();
        Vec3 lookVec = fake.getLookAngle();
        // The ray uses the larger of the two reaches so one cast serves both entity and block
        // tests; with entity reach 3 and block reach 4.5 the ray is 4.5 long.
        double range = Math.max(fake.entityInteractionRange(), fake.blockInteractionRange());
        Vec3 endPos = eyePos.add(lookVec.scale(range));
        // The own box swept along the look vector and padded by 1 is only a broad filter; the
        // exact test is the clip against each candidate's pick box below.
        AABB searchBox = fake.getBoundingBox()
                .expandTowards(lookVec.scale(range)).inflate(1.0);

        // 1. 查找最近的实体命中（排除仿假人和玩家）
        EntityHitResult entityHit = null;
        // nearest starts at the ray length and shrinks with each accepted hit: hits at 3 then 2
        // give 9 <= 20.25, so nearest becomes 3; then 4 <= 9, so it becomes 2 and the second
        // entity is kept.
        double nearest = range;
        for (Entity e : fake.level().getEntities(fake, searchBox,
                e2 -> e2.isPickable() && !(e2 instanceof FakePlayerEntity) && !(e2 instanceof Player))) {
            AABB bb = e.getBoundingBox().inflate(e.getPickRadius());
            Vec3 hit = bb.clip(eyePos, endPos).orElse(null);
            if (hit != null) {
                double dist = eyePos.distanceToSqr(hit);
                // The comparison is <=, so on an exact tie the entity returned later by
                // getEntities replaces the earlier one.
                if (dist <= nearest * nearest) {
                    nearest = Math.sqrt(dist);
                    entityHit = new EntityHitResult(e, hit);
                }
            }
        }

        // 2. 光线追踪方块命中
        BlockHitResult blockHit = fake.level().clip(new ClipContext(
                eyePos, endPos, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, fake));

        // 3. 按距离取较近的命中（实体优先于方块）
        if (entityHit != null && (blockHit.getType() == HitResult.Type.MISS
                || eyePos.distanceToSqr(entityHit.getLocation()) <= eyePos.distanceToSqr(blockHit.getLocation()))) {
            // 实体交互: interactOn
            fake.interactOn(entityHit.getEntity(), InteractionHand.MAIN_HAND, entityHit.getLocation());
        } else if (blockHit.getType() == HitResult.Type.BLOCK) {
            // 方块使用: useItemOn(方块交互)，未处理时再 useItem(物品使用)
            InteractionResult result = fake.gameMode.useItemOn(fake, fake.level(), fake.getMainHandItem(),
                    InteractionHand.MAIN_HAND, blockHit);
            // Only PASS falls back to plain item use; any other result, including FAIL, ends the
            // use there.
            if (result == InteractionResult.PASS) {
                fake.gameMode.useItem(fake, fake.level(), fake.getMainHandItem(), InteractionHand.MAIN_HAND);
            }
        } else {
            // 空中: 物品使用（如吃东西、拉弓等）
            fake.gameMode.useItem(fake, fake.level(), fake.getMainHandItem(), InteractionHand.MAIN_HAND);
        }

        // The swing is sent after every branch, whether or not anything was consumed.
        fake.swing(InteractionHand.MAIN_HAND);
    }

    /** 双手交替使用时的当前手 — 每次调用后主/副手轮换 */
    private InteractionHand currentHand = InteractionHand.MAIN_HAND;

    /** 双手交替使用 —— 每次调用用当前这只手交互，然后换手 */
    public void useBothHands() {
        fake.resetLastActionTime();
        Vec3 eyePos = fake.getEyePosition();
        Vec3 lookVec = fake.getLookAngle();
        double range = Math.max(fake.entityInteractionRange(), fake.blockInteractionRange());
        Vec3 endPos = eyePos.add(lookVec.scale(range));
        AABB searchBox = fake.getBoundingBox()
                .expandTowards(lookVec.scale(range)).inflate(1.0);

        // 1. 查找最近的实体命中（与 useOnce 一致）
        EntityHitResult entityHit = null;
        double nearest = range;
        for (Entity e : fake.level().getEntities(fake, searchBox,
                e2 -> e2.isPickable() && !(e2 instanceof FakePlayerEntity) && !(e2 instanceof Player))) {
            AABB bb = e.getBoundingBox().inflate(e.getPickRadius());
            Vec3 hit = bb.clip(eyePos, endPos).orElse(null);
            if (hit != null) {
                double dist = eyePos.distanceToSqr(hit);
                if (dist <= nearest * nearest) {
                    nearest = Math.sqrt(dist);
                    entityHit = new EntityHitResult(e, hit);
                }
            }
        }

        // 2. 方块命中
        BlockHitResult blockHit = fake.level().clip(new ClipContext(
                eyePos, endPos, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, fake));

        // 3. 取较近的命中（实体优先于方块，与 useOnce 一致）
        HitResult.Type hitType;
        // hitData holds either the entity or the block hit result; the casts in the switch rely on
        // hitType matching it.
        Object hitData;
        if (entityHit != null && (blockHit.getType() == HitResult.Type.MISS
                || eyePos.distanceToSqr(entityHit.getLocation()) <= eyePos.distanceToSqr(blockHit.getLocation()))) {
            hitType = HitResult.Type.ENTITY;
            hitData = entityHit;
        } else {
            // With no closer entity, hitType is the block result's type, which may be MISS and
            // then falls to the default branch.
            hitType = blockHit.getType();
            hitData = blockHit;
        }

        // 4. 用当前这一只手交互
        InteractionHand hand = currentHand;
        boolean done = false;
        switch (hitType) {
            case ENTITY -> {
                EntityHitResult eh = (EntityHitResult) hitData;
                Entity entity = eh.getEntity();
                // Entity.interact takes the hit point as an offset from the entity's position,
                // while interactOn below takes the world location.
                Vec3 relative = eh.getLocation().subtract(entity.getX(), entity.getY(), entity.getZ());
                // The entity's own interact is tried first and interactOn only as a fallback; done
                // is set only when one of them consumes the action.
                if (entity.interact(fake, hand, relative).consumesAction()) {
                    fake.swing(hand);
                    done = true;
                } else if (fake.interactOn(entity, hand, eh.getLocation()).consumesAction()) {
                    fake.swing(hand);
                    done = true;
                }
            }
            case BLOCK -> {
                BlockHitResult bh = (BlockHitResult) hitData;
                BlockPos pos = bh.getBlockPos();
                Direction side = bh.getDirection();
                // A block at or above getMaxY() is skipped, and for the UP face so is getMaxY()-1;
                // with getMaxY() 319 and the top face clicked, y must be below 318. mayInteract
                // must also allow the position.
                if (pos.getY() < fake.level().getMaxY() - (side == Direction.UP ? 1 : 0)
                        && fake.level().mayInteract(fake, pos)) {
                    InteractionResult result = fake.gameMode.useItemOn(fake, fake.level(),
                            fake.getItemInHand(hand), hand, bh);
                    // Unlike useOnce, both PASS and FAIL leave done false here, so the item use
                    // below still runs.
                    if (result.consumesAction()) {
                        fake.swing(hand);
                        done = true;
                    }
                }
            }
            default -> {}
        }

        // 5. 单手未执行交互时尝试物品使用（如空中吃食物、拉弓）
        if (!done) {
            // This runs on a MISS or when no entity or block interaction consumed the action; the
            // hand then flips for the next call.
            fake.gameMode.useItem(fake, fake.level(), fake.getItemInHand(hand), hand);
        }

        // 6. 切换到另一只手，供下次使用
        currentHand = (currentHand == InteractionHand.MAIN_HAND)
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    @Override
    public void tick() {
        // 背包查看打开时暂停 use
        if (fake.isBackpackViewed()) return;
        // 双手模式：双手交替使用
        if (fake.isBothHandsUseMode()) {
            // Both-hands mode takes precedence, so if both mode flags are set only the alternating
            // use runs.
            useBothHands();
            return;
        }
        if (fake.isUseMode()) {
            useOnce();
        }
    }
}
