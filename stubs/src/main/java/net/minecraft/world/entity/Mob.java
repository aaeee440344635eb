/* Stand-in for Minecraft's Mob: an entity with a target that it walks to. */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }

    @Override
    public void aiStep() {
        if (!level().isClientSide()) serverAiStep();
        super.aiStep();
    }

    /** Chooses and chases the target: turns to it and walks forward while it is farther than the stop distance. */
    protected void serverAiStep() {
        if (target != null && (!target.isAlive() || target.level() != level())) target = null;
        zza = 0;
        if (target == null) return;
        lookAt(target.getEyePosition());
        setXRot(0);
        double d = distanceTo(target);
        if (d > stopDistance()) {
            zza = 1;
            jumping = horizontalCollision && onGround();
        }
    }

    protected double stopDistance() { return 1.0; }
}
