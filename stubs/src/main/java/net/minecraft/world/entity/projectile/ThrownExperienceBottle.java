/* Stand-in for Minecraft's thrown bottle o' enchanting: breaks on impact into 3 to 11 experience. */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class ThrownExperienceBottle extends Projectile {
    public ThrownExperienceBottle(EntityType<? extends ThrownExperienceBottle> type, Level level) { super(type, level); }

    @Override protected double getDefaultGravity() { return 0.07; }

    @Override
    public void tick() {
        super.tick();
        moveAndHit();
        setDeltaMovement(getDeltaMovement().scale(0.99).add(0, -getGravity(), 0));
    }

    private void shatter() {
        int xp = 3 + random.nextInt(5) + random.nextInt(5);
        while (xp > 0) {
            int v = ExperienceOrb.getExperienceValue(xp);
            xp -= v;
            // Runs on either side here; Minecraft spawns the orbs and removes the bottle only on
            // the server.
            level().addFreshEntity(new ExperienceOrb(level(), getX(), getY(), getZ(), v));
        }
        discard();
    }

    @Override protected void onHitEntity(EntityHitResult hit) { shatter(); }
    @Override protected void onHitBlock(BlockHitResult hit) { shatter(); }
}
