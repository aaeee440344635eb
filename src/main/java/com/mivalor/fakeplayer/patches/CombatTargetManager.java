/*
 * Picks the fake player's combat target each tick and decides which attack applies. tick reruns
 * findTarget and caches the eye-to-box distance, which shouldUseMace, shouldUseMelee and
 * shouldUseRanged compare against the 6 and 12 thresholds together with mode flags and equipment.
 * The detect range comes from the enabled, unpaused modes. The static mark map is shared by every
 * instance: markPlayerAttack stamps an entity type with an expiry 200 ticks ahead, and
 * isPlayerAttackMarked lets findTarget treat that type as hostile until the mark lapses.
 */
package com.mivalor.fakeplayer.patches;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

/**
 * 战斗目标检测。
 * 根据当前启用的战斗模式确定检测范围，在范围内按优先级与距离选择有视线的目标。
 *
 * 各战斗模式的检测范围：
 * - 锤子模式: 12m 固定 (MELEE_RANGE)，暂停时不检测
 * - 近战模式: 12m 固定 (MELEE_RANGE)
 * - 远程模式: 64m 固定 (DETECT_MAX)，暂停时不检测
 */
public class CombatTargetManager {
    /** 远程模式固定检测范围 */
    private static final double DETECT_MAX = 64.0;
    /** 锤子攻击距离 */
    private static final double MACE_RANGE = 6.0;
    /** 近战攻击距离，也是近战/锤子模式的检测范围 */
    private static final double MELEE_RANGE = 12.0;

    /** 标记持续时间（ticks）— 从最后一次攻击开始计时 */
    private static final long MARK_DURATION_TICKS = 200L;

    /**
     * 被玩家攻击过的生物类型标记表。
     * 结构：EntityType → 标记过期游戏刻。
     * 每次玩家攻击实体时刷新该实体类型的标记。
     */
    private static final Map<EntityType<?>, Long> playerAttackMarks = new HashMap<>();

    /**
     * 标记生物类型被玩家攻击过。
     * 每次玩家攻击任意非村民实体，将该生物类型的全局标记重新计时到 200 刻后过期。
     */
    public static void markPlayerAttack(Level level, Entity target) {
        if (level == null || target == null) return;
        // The test is on the type's string form, so any type whose toString contains "villager" is
        // never marked.
        if (target.getType().toString().contains("villager")) return; // 不标记村民
        MinecraftServer server = level.getServer();
        if (server == null) return;
        // An attack at tick 1000 sets the expiry to 1200; another attack at 1100 pushes it to
        // 1300.
        long expire = server.getTickCount() + MARK_DURATION_TICKS;
        // Keyed by type, not entity, so attacking one mob marks every mob of that type for all
        // fake players.
        playerAttackMarks.put(target.getType(), expire);
    }

    /**
     * 检查特定实体的类型是否被玩家攻击标记。
     */
    private boolean isPlayerAttackMarked(Entity e) {
        MinecraftServer server = fake.level().getServer();
        if (server == null) return false;
        long now = server.getTickCount();
        Long expire = playerAttackMarks.get(e.getType());
        if (expire == null) return false;
        // At tick 1200 a mark expiring at 1200 already counts as lapsed; expired entries are only
        // removed here, when they are looked up.
        if (expire <= now) {
            playerAttackMarks.remove(e.getType());
            return false;
        }
        return true;
    }

    /** 清除所有标记 */
    public static void clearMarks() {
        playerAttackMarks.clear();
    }

    private final FakePlayerEntity fake;
    /** 当前锁定的目标实体（每 tick 更新） */
    private LivingEntity target;
    /** 当前目标到 Fake 的距离 */
    private double targetDist;

    public CombatTargetManager(FakePlayerEntity fake) { this.fake = fake; }

    /** 每 tick 更新目标信息 */
    public void tick() {
        // The target is recomputed every tick, so it can switch between entities from one tick to
        // the next.
        target = findTarget();
        // 缓存目标距离
        targetDist = target != null && target.isAlive()
                ? Math.sqrt(target.getBoundingBox().distanceToSqr(fake.getEyePosition()))
                : 0;
    }

    /** 是否锁定了目标 */
    public boolean hasTarget() {
        // isAlive is rechecked because the target may have died since the last tick.
        return target != null && target.isAlive();
    }

    /** 获取当前目标实体 */
    public LivingEntity getTarget() {
        return target;
    }

    /** 获取当前目标到 Fake 的缓存距离（tick 阶段已计算，避免重复） */
    public double getTargetDist() {
        return targetDist;
    }

    /** 锤子攻击条件：有目标 + 距离<=6 + 锤子模式开启 + 有锤子和风弹 */
    public boolean shouldUseMace() {
        return hasTarget() && targetDist <= MACE_RANGE
                && fake.isMaceMode()
                && fake.behaviorMace.hasMaceAndWindCharge();
    }

    /** 近战攻击条件 */
    public boolean shouldUseMelee() {
        // With melee and ranged on and a bow with arrows, a target at 8 goes to ranged, so this
        // returns false; at 5 melee applies unless the mace conditions hold.
        if (!hasTarget() || targetDist > MELEE_RANGE || !fake.isMeleeMode()) return false;
        // 锤子模式开启、目标在 ≤6 范围且有锤子和风弹时用锤子，不打近战
        if (fake.isMaceMode() && targetDist <= MACE_RANGE && fake.behaviorMace.hasMaceAndWindCharge()) return false;
        // 远程模式开启、有弓箭且目标在 6m 外时用远程，不打近战
        if (fake.isRangedMode() && fake.behaviorRanged.hasBowOrCrossbowAndArrows() && targetDist > MACE_RANGE) return false;
        return true;
    }

    /** 远程攻击条件：有目标 + 远程模式开启 + 有弓/弩和箭。
     *  目标在高空且超出可触及高度时只检查这些条件。 */
    public boolean shouldUseRanged() {
        // 目标在高空超出可触及高度 → 只要能远程就远程
        if (isAirborneAboveReach()) {
            // For a target hovering out of reach, ranged ignores the usual priority of mace and
            // close melee.
            return hasTarget()
                    && fake.isRangedMode()
                    && fake.behaviorRanged.hasBowOrCrossbowAndArrows();
        }
        // 否则锤子和 ≤6 范围内的近战优先于远程
        return hasTarget()
                && fake.isRangedMode()
                && fake.behaviorRanged.hasBowOrCrossbowAndArrows()
                && !shouldUseMace()     // 锤子优先处理范围 ≤6
                && !(targetDist <= MACE_RANGE && fake.isMeleeMode());  // 近战范围 ≤6 优先于远程
    }

    /**
     * 判断目标是否在空中，且离其正下方最近的实心方块顶面的高度超过 entityInteractionRange + 1.0。
     */
    private boolean isAirborneAboveReach() {
        if (!hasTarget() || target.onGround()) return false;
        // The column under the target is scanned down from one block below its feet to the world
        // minimum; the first solid block sets groundTop to its top face. With no solid block,
        // groundTop stays at the target's Y, the height is 0 and the result is false. Example:
        // target at 70.5 over a solid block at 64 gives groundTop 65 and height 5.5, above the
        // threshold of 4 for a reach of 3.
        int x = (int) Math.floor(target.getX());
        int z = (int) Math.floor(target.getZ());
        double groundTop = target.getY();
        for (int y = (int) Math.floor(target.getY()) - 1; y >= fake.level().getMinY(); y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (fake.level().getBlockState(pos).isSolid()) {
                groundTop = y + 1;
                break;
            }
        }
        return (target.getY() - groundTop) > (fake.entityInteractionRange() + 1.0);
    }

    /**
     * 获取当前检测范围 = 启用的战斗模式中的最大范围。
     * 远程模式: 64m（暂停时不计入）。
     * 近战模式: 12m 固定范围。
     * 锤子模式: 12m 固定范围（暂停时不计入）。
     */
    private double getDetectRange() {
        // Returns 0 when no mode is enabled, or when the only enabled modes are paused; findTarget
        // then finds nothing.
        double range = 0;
        if (fake.isRangedMode() && !fake.isRangedPaused()) {
            range = Math.max(range, DETECT_MAX);
        }
        if (fake.isMeleeMode()) {
            range = Math.max(range, MELEE_RANGE);
        }
        if (fake.isMaceMode() && !fake.isMacePaused()) {
            range = Math.max(range, MELEE_RANGE);
        }
        return range;
    }

    /** 判断从 Fake 眼睛到目标眼睛是否有视线（不穿透方块碰撞箱） */
    private boolean hasLineOfSight(LivingEntity target) {
        // COLLIDER means blocks without a collision shape do not block sight; the ray runs from
        // eye to eye.
        return fake.level().clip(new ClipContext(
                fake.getEyePosition(), target.getEyePosition(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, fake)).getType() == HitResult.Type.MISS;
    }

    /**
     * 查找可攻击目标实体。
     * 优先级：1=PvP 目标玩家, 2=敌对怪物或被玩家攻击标记的生物类型,
     * 3=以玩家为目标的生物；数值越大越优先，同优先级取更近者。
     * 有自定义名或乘坐船/矿车的非玩家实体不作为目标。
     */
    private LivingEntity findTarget() {
        double detectRange = getDetectRange();
        if (detectRange <= 0) return null;

        LivingEntity best = null;
        double bestSq = detectRange * detectRange;
        int bestPriority = -1; // -1=未匹配, 数值越大优先级越高

        for (Entity entity : fake.level().getEntities(fake,
                new AABB(fake.getEyePosition(), fake.getEyePosition()).inflate(detectRange))) {
            if (!(entity instanceof LivingEntity le)) continue;
            if (!le.isAlive()) continue;

            int priority = -1;

            // A player gets a priority only as a PvP target; other players keep -1 and are
            // skipped.
            if (le instanceof Player pl) {
                // PvP 目标玩家
                if (fake.isPvpTarget(pl.getUUID())) {
                    priority = 1;
                }
            } else if (le.hasCustomName()) {
                // Custom-named non-players are skipped entirely, and mobs riding a boat or
                // minecart keep priority -1.
                continue;
            } else if (!(le.getVehicle() instanceof AbstractBoat) && !(le.getVehicle() instanceof AbstractMinecart)) {
                // 敌对怪物：Monster 或被玩家标记的生物类型
                boolean isHostile = (le instanceof Monster) || isPlayerAttackMarked(le);
                if (isHostile) {
                    priority = 2;
                } else if (le instanceof Mob mob && mob.getTarget() instanceof Player) {
                    priority = 3;
                }
            }

            if (priority < 0) continue; // 无优先级匹配
            // The line-of-sight raycast runs only for entities that already earned a priority.
            if (!hasLineOfSight(le)) continue; // 视线被遮挡，不锁定

            // The entity query is a cube, so its corners reach beyond the range; the
            // squared-distance check trims it to a sphere, so with range 12 an entity about 20
            // away in a corner is dropped.
            double dist = le.getBoundingBox().distanceToSqr(fake.getEyePosition());
            // A higher priority wins even if farther (within the detect range); equal priority
            // needs strictly nearer.
            if (dist <= detectRange * detectRange && (priority > bestPriority
                    || (priority == bestPriority && dist < bestSq))) {
                // A priority 3 mob at 10 replaces a priority 2 mob at 3; two priority 2 mobs at 5
                // and 5 keep the first.
                bestPriority = priority;
                bestSq = dist;
                best = le;
            }
        }
        return best;
    }
}
