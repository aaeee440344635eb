/*
 * Stand-in for Minecraft's Entity: id, uuid, position, rotation and motion in a level, moved by
 * its motion against the level's block boxes with gravity; riding, poses, names and removal.
 */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public double xo, yo, zo;
    public float yRotO, xRotO;
    private AABB bb;
    public int tickCount;
    public boolean horizontalCollision, verticalCollision;
    protected boolean onGround;
    public boolean noPhysics;
    public double fallDistance;
    protected final RandomSource random = RandomSource.create();
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private Component customName;
    private Pose pose = Pose.STANDING;
    private boolean shiftKeyDown, sprinting, swimming, noGravity, invisible;
    private int remainingFireTicks;
    public int invulnerableTime;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bb = getDimensions(pose).makeBoundingBox(position);
    }

    // ---- identity ----
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level == null ? null : level.getServer(); }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }

    // ---- position and rotation ----
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }

    public void setPos(double x, double y, double z) { setPos(new Vec3(x, y, z)); }

    public void setPos(Vec3 pos) {
        this.position = pos;
        this.bb = getDimensions(pose).makeBoundingBox(pos);
    }

    public void setOldPosAndRot() { xo = getX(); yo = getY(); zo = getZ(); yRotO = yRot; xRotO = xRot; }

    public void snapTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
        setOldPosAndRot();
    }

    public float getYRot() { return yRot; }
    /**
     * A non-finite yaw is stored as 0 here, while Minecraft's Entity keeps the previous yaw
     * instead.
     */
    public void setYRot(float yRot) { this.yRot = Float.isFinite(yRot) ? yRot : 0; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = Float.isFinite(xRot) ? Math.max(-90f, Math.min(90f, xRot)) : 0; }
    /**
     * This stub returns the body yaw, while Minecraft's base Entity returns 0 and leaves head
     * rotation to LivingEntity.
     */
    public float getYHeadRot() { return getYRot(); }
    public void setYHeadRot(float yHeadRot) {}
    public void setYBodyRot(float yBodyRot) {}

    public float getEyeHeight() { return getDimensions(pose).eyeHeight(); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public double getY(double scale) { return position.y + getBbHeight() * scale; }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    /**
     * This stub ignores the partial tick, while Minecraft interpolates between the previous and
     * the current position.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }
    public Vec3 getLookAngle() { return getViewVector(1.0f); }
    /**
     * This stub ignores the partial tick, while Minecraft interpolates pitch and yaw when building
     * the view direction.
     */
    public Vec3 getViewVector(float partialTick) { return Vec3.directionFromRotation(getXRot(), getYRot()); }

    public void lookAt(Vec3 target) {
        double dx = target.x - getX(), dy = target.y - getEyeY(), dz = target.z - getZ();
        double h = Math.sqrt(dx * dx + dz * dz);
        setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        setXRot((float) -Math.toDegrees(Math.atan2(dy, h)));
        setYHeadRot(getYRot());
    }

    public double distanceTo(Entity e) { return Math.sqrt(distanceToSqr(e)); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public boolean closerThan(Entity e, double d) { return distanceToSqr(e) < d * d; }

    // ---- size and box ----
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public AABB getBoundingBox() { return bb; }
    public float getBbHeight() { return getDimensions(pose).height(); }
    public float getPickRadius() { return 0.0f; }
    public boolean isPickable() { return false; }
    public boolean isAttackable() { return true; }
    public boolean isPushable() { return false; }

    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; refreshDimensions(); }
    public void refreshDimensions() { this.bb = getDimensions(pose).makeBoundingBox(position); }

    // ---- motion ----
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }
    public void addDeltaMovement(Vec3 v) { this.deltaMovement = deltaMovement.add(v); }
    public void push(double x, double y, double z) { addDeltaMovement(new Vec3(x, y, z)); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public double getGravity() { return isNoGravity() ? 0 : getDefaultGravity(); }
    protected double getDefaultGravity() { return 0.0; }

    /** Moves by the vector, stopping at the block boxes of the level (Y first, then X, then Z). */
    public void move(MoverType type, Vec3 motion) {
        // Minecraft's Entity also steps up ledges, collides with entity shapes and the world
        // border, and resolves the larger horizontal component first, but this stub does none of
        // that.
        if (noPhysics) {
            setPos(position.add(motion));
            return;
        }
        AABB box = getBoundingBox();
        List<AABB> walls = level.getBlockCollisions(box.expandTowards(motion).inflate(1.0E-7));
        double dy = motion.y;
        for (AABB w : walls) dy = clipY(w, box, dy);
        box = box.move(0, dy, 0);
        double dx = motion.x;
        for (AABB w : walls) dx = clipX(w, box, dx);
        box = box.move(dx, 0, 0);
        double dz = motion.z;
        for (AABB w : walls) dz = clipZ(w, box, dz);
        box = box.move(0, 0, dz);
        horizontalCollision = dx != motion.x || dz != motion.z;
        verticalCollision = dy != motion.y;
        boolean landed = verticalCollision && motion.y < 0;
        if (landed && fallDistance > 0) checkFallDamage(fallDistance);
        onGround = landed;
        if (onGround) fallDistance = 0; else if (dy < 0) fallDistance -= dy;
        setPos(new Vec3((box.minX + box.maxX) / 2, box.minY, (box.minZ + box.maxZ) / 2));
        setDeltaMovement(dx != motion.x ? 0 : deltaMovement.x, dy != motion.y ? 0 : deltaMovement.y, dz != motion.z ? 0 : deltaMovement.z);
    }

    protected void checkFallDamage(double distance) {}

    private static double clipY(AABB w, AABB b, double d) {
        if (b.maxX <= w.minX || b.minX >= w.maxX || b.maxZ <= w.minZ || b.minZ >= w.maxZ) return d;
        if (d > 0 && b.maxY <= w.minY) return Math.min(d, w.minY - b.maxY);
        if (d < 0 && b.minY >= w.maxY) return Math.max(d, w.maxY - b.minY);
        return d;
    }

    private static double clipX(AABB w, AABB b, double d) {
        if (b.maxY <= w.minY || b.minY >= w.maxY || b.maxZ <= w.minZ || b.minZ >= w.maxZ) return d;
        if (d > 0 && b.maxX <= w.minX) return Math.min(d, w.minX - b.maxX);
        if (d < 0 && b.minX >= w.maxX) return Math.max(d, w.maxX - b.minX);
        return d;
    }

    private static double clipZ(AABB w, AABB b, double d) {
        if (b.maxY <= w.minY || b.minY >= w.maxY || b.maxX <= w.minX || b.minX >= w.maxX) return d;
        if (d > 0 && b.maxZ <= w.minZ) return Math.min(d, w.minZ - b.maxZ);
        if (d < 0 && b.minZ >= w.maxZ) return Math.max(d, w.maxZ - b.minZ);
        return d;
    }

    // ---- ticking and removal ----
    public void tick() { baseTick(); }

    public void baseTick() {
        setOldPosAndRot();
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        // Fire only counts down here, while Minecraft's Entity also damages a burning entity and
        // puts the fire out in water.
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (getY() < level.getMinY() - 64) onBelowWorld();
    }

    protected void onBelowWorld() { discard(); }

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void setRemoved(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }

    // ---- damage and interaction ----
    /** Applies damage on the server; entities that take no damage return false. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) { return InteractionResult.PASS; }
    public InteractionResult interact(Player player, InteractionHand hand) { return interact(player, hand, position()); }
    public boolean isAlliedTo(Entity other) { return false; }
    public boolean skipAttackInteraction(Entity attacker) { return false; }
    public boolean isSpectator() { return false; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean v) { invisible = v; }

    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void clearFire() { remainingFireTicks = 0; }

    /**
     * This stub only checks for a water block at the feet or the eyes, while Minecraft tracks
     * fluid height and also counts waterlogged blocks.
     */
    public boolean isInWater() { return level.getBlockState(blockPosition()).is(Blocks.WATER) || level.getBlockState(BlockPos.containing(getX(), getEyeY(), getZ())).is(Blocks.WATER); }
    public boolean isUnderWater() { return level.getBlockState(BlockPos.containing(getX(), getEyeY(), getZ())).is(Blocks.WATER); }

    public void sendSystemMessage(Component message) {}

    // ---- names ----
    public boolean hasCustomName() { return customName != null; }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { this.customName = name; }
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public Component getDisplayName() { return getName(); }

    // ---- states ----
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean v) { shiftKeyDown = v; }
    public boolean isCrouching() { return pose == Pose.CROUCHING; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean v) { sprinting = v; }
    public boolean isSwimming() { return swimming; }
    public void setSwimming(boolean v) { swimming = v; }

    // ---- riding ----
    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public List<Entity> getPassengers() { return passengers; }

    public boolean startRiding(Entity vehicle) {
        // This stub refuses while the entity is already riding, while Minecraft's Entity dismounts
        // the current vehicle first and also asks whether the vehicle accepts the passenger.
        if (vehicle == this || this.vehicle != null) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        positionRider(vehicle);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        Entity v = vehicle;
        vehicle = null;
        v.passengers.remove(this);
        setPos(v.getX(), v.getBoundingBox().maxY, v.getZ());
    }

    /**
     * Here this is called on the rider and puts it at half the vehicle's height, while in
     * Minecraft the vehicle places each passenger at its attachment point.
     */
    protected void positionRider(Entity vehicle) { setPos(vehicle.getX(), vehicle.getY() + vehicle.getBbHeight() * 0.5, vehicle.getZ()); }

    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) positionRider(vehicle);
    }

    // ---- teleport ----
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yaw, float pitch, boolean resetCamera) {
        // This stub moves the same object to the other level, while Minecraft's Entity copies a
        // non-player entity into a new one and removes the old one.
        if (level != this.level) {
            this.level.removeEntityFor(this);
            setLevel(level);
            level.addFreshEntity(this);
        }
        snapTo(x, y, z, yaw, pitch);
        setYHeadRot(yaw);
        setDeltaMovement(Vec3.ZERO);
        return true;
    }

    public void teleportTo(double x, double y, double z) { snapTo(x, y, z, getYRot(), getXRot()); }

    @Override public String toString() { return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + Math.round(getX() * 100) / 100.0 + ", y=" + Math.round(getY() * 100) / 100.0 + ", z=" + Math.round(getZ() * 100) / 100.0 + "]"; }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) { this.destroy = destroy; }

    }
}
