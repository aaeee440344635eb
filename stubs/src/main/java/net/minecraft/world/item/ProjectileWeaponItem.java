/* Stand-in for Minecraft's ProjectileWeaponItem: bows and crossbows, and finding their ammunition. */
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public abstract class ProjectileWeaponItem extends Item {
    protected ProjectileWeaponItem(Properties properties) { super(properties); }

    /** Arrows in the offhand, the main hand, then the inventory; a free arrow for mobs and infinite materials; else empty. */
    public static ItemStack findAmmo(LivingEntity shooter) {
        // Only ArrowItem stacks count here; Minecraft crossbows also take fireworks.
        if (shooter.getOffhandItem().getItem() instanceof ArrowItem) return shooter.getOffhandItem();
        if (shooter.getMainHandItem().getItem() instanceof ArrowItem) return shooter.getMainHandItem();
        if (!(shooter instanceof Player player)) return new ItemStack(Items.ARROW);
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) if (player.getInventory().getItem(i).getItem() instanceof ArrowItem) return player.getInventory().getItem(i);
        return player.hasInfiniteMaterials() ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }
}
