/* Stand-in for Minecraft's CrossbowItem: used for its charge time it loads an arrow (three with Multishot); used charged, it shoots. */
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileFactory;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.Level;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The speed is always 3.15 here; the game shoots a loaded firework rocket at 1.6 and
        // arrows at 3.15.
        if (isCharged(stack)) performShooting(level, player, hand, stack, 3.15f, 1.0f, null);
        else if (!findAmmo(player).isEmpty()) player.startUsingItem(hand);
        else return InteractionResult.FAIL;
        return InteractionResult.CONSUME;
    }

    /** Released after the full charge time, it loads. */
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        return getUseDuration(stack, entity) - timeLeft >= getChargeDuration(stack, entity) && !isCharged(stack) && load(entity, stack);
    }

    /** A use that ran its whole duration (past the charge time) loads too. */
    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!isCharged(stack)) load(entity, stack);
        return stack;
    }

    private static boolean load(LivingEntity shooter, ItemStack crossbow) {
        ItemStack ammo = findAmmo(shooter);
        if (ammo.isEmpty()) return false;
        int n = EnchantmentHelper.getItemEnchantmentLevel(Enchantments.MULTISHOT, crossbow) > 0 ? 3 : 1;
        crossbow.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(Collections.nCopies(n, ammo.copyWithCount(1))));
        ammo.consume(1, shooter);
        return true;
    }

    public static boolean isCharged(ItemStack stack) { return !stack.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY).isEmpty(); }

    /** 25 ticks, 5 fewer per Quick Charge level. */
    public static int getChargeDuration(ItemStack stack, LivingEntity shooter) { return Math.max(0, 25 - 5 * EnchantmentHelper.getItemEnchantmentLevel(Enchantments.QUICK_CHARGE, stack)); }

    /** Shoots what is loaded along the shooter's look (Multishot's extra two 10 degrees aside; the target is not aimed at) and unloads. */
    public void performShooting(Level level, LivingEntity shooter, InteractionHand hand, ItemStack weapon, float velocity, float inaccuracy, LivingEntity target) {
        List<ItemStack> items = weapon.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY).getItems();
        if (items.isEmpty()) return;
        weapon.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
        boolean creative = shooter instanceof Player p && p.hasInfiniteMaterials();
        for (int i = 0; i < items.size() && !level.isClientSide(); i++) {
            float yaw = (i - (items.size() - 1) / 2.0f) * 10.0f;
            ProjectileFactory.shootArrow(level, shooter, items.get(i), weapon, velocity, inaccuracy, true, creative || yaw != 0.0f, yaw);
        }
        weapon.hurtAndBreak(items.size(), shooter, slotOf(hand));
    }

    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return getChargeDuration(stack, entity) + 3; }
    @Override public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.CROSSBOW; }
}
