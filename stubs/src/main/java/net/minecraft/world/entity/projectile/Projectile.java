/*
 * Stand-in for Minecraft's Projectile: an entity with an owner that flies by its motion (gravity
 * and drag per kind) and calls onHitEntity / onHitBlock for the first thing its path meets.
 */
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(Entity owner) {
        cachedOwner = owner;
        ownerId = owner == null ? null : owner.getUUID();
    }

    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerId != null && level() instanceof ServerLevel sl) cachedOwner = sl.getEntity(ownerId);
        return cachedOwner;
    }

    /** Sends it along the vector at that speed, spread by the inaccuracy. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).normalize()
                .add(random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy)
                .scale(velocity);
        setDeltaMovement(v);
        setYRot((float) Math.toDegrees(Math.atan2(-v.x, v.z)));
        setXRot((float) -Math.toDegrees(Math.atan2(v.y, v.horizontalDistance())));
    }

    /** Places it at the shooter's eyes and shoots it along the shooter's look. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float velocity, float inaccuracy) {
        setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        Vec3 d = Vec3.directionFromRotation(xRot, yRot);
        shoot(d.x, d.y, d.z, velocity, inaccuracy);
    }

    protected boolean canHitEntity(Entity e) {
        // The owner is never hit here; in Minecraft it can be hit once the projectile has left it.
        return e.isPickable() && !e.isSpectator() && e != getOwner() || e != getOwner() && e instanceof Projectile;
    }

    /** Moves one step, stopping at the first block or entity on the way. */
    protected void moveAndHit() {
        Vec3 from = position(), to = from.add(getDeltaMovement());
        BlockHitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.getType() != HitResult.Type.MISS) to = block.getLocation();
        AABB sweep = getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0);
        // Minecraft has no such two-tick window for other entities.
        EntityHitResult entity = tickCount < 2 && getOwner() != null ? null
                : ProjectileUtil.getEntityHitResult(this, from, to, sweep, this::canHitEntity, from.distanceToSqr(to) + 1.0E-7);
        if (entity != null) {
            setPos(entity.getLocation());
            onHitEntity(entity);
        } else if (block.getType() != HitResult.Type.MISS) {
            setPos(block.getLocation());
            onHitBlock(block);
        } else {
            setPos(to);
        }
    }

    protected void onHitEntity(EntityHitResult hit) { discard(); }
    protected void onHitBlock(BlockHitResult hit) { discard(); }
}
