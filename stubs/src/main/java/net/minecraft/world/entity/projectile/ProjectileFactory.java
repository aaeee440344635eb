/* Stand-in hooks (not in Minecraft): how the stand-in's items launch entities. */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ProjectileFactory {
    private ProjectileFactory() {}

    /** Shoots one arrow made from the ammo from the shooter's eyes along its look turned by yawOffset degrees. */
    public static void shootArrow(Level level, LivingEntity shooter, ItemStack ammo, ItemStack weapon, float velocity, float inaccuracy,
                                  boolean critical, boolean creativeOnlyPickup, float yawOffset) {
        Arrow arrow = new Arrow(EntityType.ARROW, level);
        arrow.setOwner(shooter);
        arrow.setPickupItem(ammo, !creativeOnlyPickup);
        arrow.setCritArrow(critical);
        arrow.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot() + yawOffset, velocity, inaccuracy);
        level.addFreshEntity(arrow);
    }

    /** Casts a new fishing hook for the player (it becomes player.fishing). */
    public static void castFishingHook(Player player, Level level, ItemStack rod) {
        level.addFreshEntity(new FishingHook(player, level, 0, 0));
    }

    /** Reels in player.fishing; returns the rod damage this costs. */
    public static int retrieveFishingHook(Player player, ItemStack rod) {
        return player.fishing == null ? 0 : player.fishing.retrieve(rod);
    }

    public static void throwWindCharge(Player player, Level level) {
        WindCharge charge = new WindCharge(EntityType.WIND_CHARGE, level);
        charge.setOwner(player);
        charge.shootFromRotation(player, player.getXRot(), player.getYRot(), 1.5f, 1.0f);
        level.addFreshEntity(charge);
    }

    public static void throwExperienceBottle(Player player, Level level) {
        ThrownExperienceBottle bottle = new ThrownExperienceBottle(EntityType.EXPERIENCE_BOTTLE, level);
        bottle.setOwner(player);
        bottle.shootFromRotation(player, player.getXRot() - 20, player.getYRot(), 0.7f, 1.0f);
        level.addFreshEntity(bottle);
    }
}
