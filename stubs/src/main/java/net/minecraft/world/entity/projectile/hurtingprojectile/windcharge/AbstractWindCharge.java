/* Stand-in for Minecraft's AbstractWindCharge: bursts on impact and throws the entities near it away, its thrower strongest. */
package net.minecraft.world.entity.projectile.hurtingprojectile.windcharge;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.AbstractHurtingProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractWindCharge extends AbstractHurtingProjectile {
    protected AbstractWindCharge(EntityType<? extends AbstractWindCharge> type, Level level) { super(type, level); }

    protected void burst() {
        Vec3 at = position();
        // Minecraft bursts as a block-sparing explosion whose size depends on the charge, wider
        // for a breeze's; here every charge pushes within 2.5.
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(2.5))) {
            Vec3 away = e.getBoundingBox().getCenter().subtract(at);
            double d = away.length();
            if (d > 2.5) continue;
            double strength = (1 - d / 2.5) * (e == getOwner() ? 1.8 : 1.2) + 0.3;
            Vec3 dir = d < 1.0E-4 ? new Vec3(0, 1, 0) : away.normalize();
            e.setDeltaMovement(e.getDeltaMovement().add(dir.x * strength, Math.max(dir.y, 0.3) * strength, dir.z * strength));
            e.fallDistance = 0;
            e.setOnGround(false);
        }
        discard();
    }

    @Override protected void onHitEntity(EntityHitResult hit) { burst(); }
    @Override protected void onHitBlock(BlockHitResult hit) { burst(); }
    @Override protected boolean canHitEntity(Entity e) { return super.canHitEntity(e) && !(e instanceof AbstractWindCharge); }
}
