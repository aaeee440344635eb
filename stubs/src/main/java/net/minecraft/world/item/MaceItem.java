/* Stand-in for Minecraft's MaceItem: a hit after falling over 1.5 blocks smashes: damage from the fall, the fall stops, entities near the target fly off. */
package net.minecraft.world.item;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.phys.Vec3;

public class MaceItem extends Item {
    public static final float SMASH_ATTACK_FALL_THRESHOLD = 1.5f;

    public MaceItem(Properties properties) { super(properties); }

    public static boolean canSmashAttack(LivingEntity attacker) { return attacker.fallDistance > SMASH_ATTACK_FALL_THRESHOLD; }

    /** 4 per block of fall for the first 3, 2 per block up to 8, then 1 per block; Density adds half a point per block and level. */
    @Override
    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) {
        if (!(source.getDirectEntity() instanceof LivingEntity attacker) || !canSmashAttack(attacker)) return 0.0f;
        double fd = attacker.fallDistance;
        double bonus = fd <= 3 ? 4 * fd : fd <= 8 ? 12 + 2 * (fd - 3) : 22 + fd - 8;
        int density = EnchantmentHelper.getItemEnchantmentLevel(Enchantments.DENSITY, attacker.getMainHandItem());
        return (float) (bonus + 0.5 * density * fd);
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (!canSmashAttack(attacker)) return;
        double fall = attacker.fallDistance;
        attacker.fallDistance = 0;
        Vec3 v = attacker.getDeltaMovement();
        attacker.setDeltaMovement(v.x, 0.01, v.z);
        for (LivingEntity e : target.level().getEntitiesOfClass(LivingEntity.class, target.getBoundingBox().inflate(3.5))) {
            if (e == attacker || e == target || !e.isAlive() || e.distanceToSqr(target) > 3.5 * 3.5) continue;
            Vec3 away = e.position().subtract(target.position());
            double strength = (3.5 - away.length()) * 0.7 * (fall > 5 ? 2 : 1) * (1 - e.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
            // Pushed entities rise by 0.35 × strength here; Minecraft gives a fixed upward push of
            // 0.7.
            if (strength > 0) e.push(away.normalize().x * strength, 0.7 * strength * 0.5, away.normalize().z * strength);
        }
    }
}
