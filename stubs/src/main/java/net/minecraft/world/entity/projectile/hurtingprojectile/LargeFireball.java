/* Stand-in for Minecraft's LargeFireball: bursts on impact, hurting what is within 2 blocks. */
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class LargeFireball extends AbstractHurtingProjectile {
    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) { super(type, level); }

    private void burst() {
        if (level() instanceof ServerLevel sl) {
            // Minecraft instead hurts the struck entity 6 and explodes, which can break blocks and
            // light fire.
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(2))) {
                e.hurtServer(sl, damageSources().fireball(this, getOwner()), 6);
            }
        }
        discard();
    }

    @Override protected void onHitEntity(EntityHitResult hit) { burst(); }
    @Override protected void onHitBlock(BlockHitResult hit) { burst(); }
}
