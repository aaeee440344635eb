/* Stand-in for Minecraft's Skeleton: keeps its distance and shoots arrows at its target every two seconds. */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class Skeleton extends Monster {
    private int shootCooldown = 20;

    public Skeleton(EntityType<? extends Skeleton> type, Level level) { super(type, level); }

    @Override protected double stopDistance() { return 8.0; }
    @Override protected boolean canMelee() { return false; }

    @Override
    protected void serverAiStep() {
        super.serverAiStep();
        LivingEntity t = getTarget();
        if (--shootCooldown > 0 || t == null || distanceTo(t) > 16 || !hasLineOfSight(t)) return;
        // The wait here is always 40 ticks, while Minecraft's skeleton waits only 20 ticks between
        // shots on hard difficulty.
        shootCooldown = 40;
        Arrow arrow = new Arrow(EntityType.ARROW, level());
        arrow.setOwner(this);
        arrow.setPos(getX(), getEyeY() - 0.1, getZ());
        double dx = t.getX() - getX(), dz = t.getZ() - getZ();
        double dy = t.getY(0.33) - arrow.getY();
        arrow.shoot(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.2, dz, 1.6f, 4.0f);
        level().addFreshEntity(arrow);
    }
}
