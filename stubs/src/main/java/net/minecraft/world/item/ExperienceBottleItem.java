/* Stand-in for Minecraft's ExperienceBottleItem: thrown on use, one used up. */
package net.minecraft.world.item;

import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileFactory;
import net.minecraft.world.level.Level;

public class ExperienceBottleItem extends Item {
    public ExperienceBottleItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Unlike the game, no throw sound plays and no use statistic is counted.
        if (!level.isClientSide()) ProjectileFactory.throwExperienceBottle(player, level);
        player.getItemInHand(hand).consume(1, player);
        return InteractionResult.SUCCESS;
    }
}
