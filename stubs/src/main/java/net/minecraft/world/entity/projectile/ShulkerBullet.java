/* Stand-in for Minecraft's ShulkerBullet: flies at its target and hurts it; a hit destroys it. */
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class ShulkerBullet extends Projectile {
    public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) { super(type, level); noPhysics = true; }

    @Override public boolean isPickable() { return true; }

    @Override
    public void tick() {
        super.tick();
        moveAndHit();
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // Only the 4 damage here; Minecraft also gives a struck living target Levitation.
        if (level() instanceof ServerLevel sl) hit.getEntity().hurtServer(sl, damageSources().thrown(this, getOwner()), 4);
        discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        discard();
        return true;
    }
}
