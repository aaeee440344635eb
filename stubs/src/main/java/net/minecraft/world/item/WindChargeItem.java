/* Stand-in for Minecraft's WindChargeItem: thrown on use, one used up. */
package net.minecraft.world.item;

import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileFactory;
import net.minecraft.world.level.Level;

public class WindChargeItem extends Item {
    public WindChargeItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide()) ProjectileFactory.throwWindCharge(player, level);
        // No use cooldown is set, unlike in Minecraft.
        player.getItemInHand(hand).consume(1, player);
        return InteractionResult.SUCCESS;
    }
}
