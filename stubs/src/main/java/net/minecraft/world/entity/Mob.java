/* Stand-in for Minecraft's Mob: an entity with a target that it walks to. */
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    private float speed;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }

    @Override
    public void aiStep() {
        if (!level().isClientSide()) serverAiStep();
        super.aiStep();
    }

    /** The speed its movement set this tick (0 standing still); as in the game it is also the forward input. */
    @Override public float getSpeed() { return speed; }

    /**
     * Chooses and chases the target: turns to it and walks forward while it is farther than the stop
     * distance, at its movement speed (speed modifier 1).
     */
    protected void serverAiStep() {
        // Minecraft runs goals and path navigation here; this stub walks straight at the target.
        if (target != null && (!target.isAlive() || target.level() != level())) target = null;
        zza = speed = 0;
        if (target == null) return;
        lookAt(target.getEyePosition());
        setXRot(0);
        double d = distanceTo(target);
        if (d > stopDistance()) {
            zza = speed = (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
            jumping = horizontalCollision && onGround();
        }
    }

    protected double stopDistance() { return 1.0; }
}
