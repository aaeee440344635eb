/*
 * Stand-in for Minecraft's Monster: a hostile mob that targets the nearest player in survival
 * (or whoever hurt it) within 16 blocks and hits it in reach once a second.
 */
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Monster extends PathfinderMob {
    private int attackCooldown;

    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.23);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(3.0);
    }

    /**
     * Targeting and melee are built into every monster here, while in the game they come from
     * goals each kind registers, so not every monster hunts players this way.
     */
    @Override
    protected void serverAiStep() {
        if (getTarget() == null || !getTarget().isAlive()) {
            LivingEntity hurtBy = getLastHurtByMob();
            Player nearest = level().getNearestPlayer(this, 16);
            if (hurtBy != null && hurtBy.isAlive()) setTarget(hurtBy);
            else if (nearest != null && !nearest.isCreative() && !nearest.isSpectator()) setTarget(nearest);
        }
        if (getTarget() instanceof Player p && (p.isCreative() || p.isSpectator())) setTarget(null);
        super.serverAiStep();
        if (attackCooldown > 0) attackCooldown--;
        LivingEntity t = getTarget();
        if (t != null && attackCooldown == 0 && canMelee() && getBoundingBox().inflate(0.8, 0, 0.8).intersects(t.getBoundingBox()) && level() instanceof ServerLevel sl) {
            swing(net.minecraft.world.InteractionHand.MAIN_HAND);
            t.hurtServer(sl, damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
            attackCooldown = 20;
        }
    }

    protected boolean canMelee() { return true; }
}
