/* Stand-in for Minecraft's BowItem: drawn while used; released, it shoots one arrow with power from the draw time. */
package net.minecraft.world.item;

import net.minecraft.world.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileFactory;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.Level;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (findAmmo(player).isEmpty()) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /** Shoots; one arrow is used up unless Infinity (plain arrows) or infinite materials. */
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        float power = getPowerForTime(getUseDuration(stack, entity) - timeLeft);
        ItemStack ammo = findAmmo(entity);
        if (!(entity instanceof Player player) || ammo.isEmpty() || power < 0.1) return false;
        boolean free = player.hasInfiniteMaterials() || ammo.is(Items.ARROW) && EnchantmentHelper.getItemEnchantmentLevel(Enchantments.INFINITY, stack) > 0;
        ItemStack shot = ammo.copyWithCount(1);
        if (!free) ammo.shrink(1);
        // Unlike the game, no shooting sound plays and no use statistic is awarded.
        if (!level.isClientSide()) ProjectileFactory.shootArrow(level, player, shot, stack, power * 3.0f, 1.0f, power == 1.0f, free, 0.0f);
        stack.hurtAndBreak(1, player, slotOf(player.getUsedItemHand()));
        return true;
    }

    /** Draw power from ticks drawn, reaching 1 at 20 ticks. */
    public static float getPowerForTime(int ticks) {
        float f = ticks / 20.0f;
        return Math.min((f * f + f * 2.0f) / 3.0f, 1.0f);
    }

    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }
    @Override public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.BOW; }
}
