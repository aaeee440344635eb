/* Stand-in for Minecraft's AbstractHurtingProjectile: flies straight; a hit on it sends it back the way the hitter looks. */
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public abstract class AbstractHurtingProjectile extends Projectile {
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) { super(type, level); }

    @Override public boolean isPickable() { return true; }

    @Override
    public void tick() {
        super.tick();
        moveAndHit();
        // Minecraft sets no such age limit.
        if (tickCount > 600) discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (source.getEntity() == null) return false;
        double speed = Math.max(getDeltaMovement().length(), 0.5);
        setDeltaMovement(source.getEntity().getLookAngle().scale(speed));
        setOwner(source.getEntity());
        return true;
    }
}
