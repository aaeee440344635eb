/* Stand-in for Minecraft's FishingRodItem: casts a hook, or reels the cast one in (wearing the rod). */
package net.minecraft.world.item;

import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileFactory;
import net.minecraft.world.level.Level;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack rod = player.getItemInHand(hand);
        // No cast or reel sound plays and no use statistic is counted here; the game plays these
        // sounds.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (player.fishing != null) rod.hurtAndBreak(ProjectileFactory.retrieveFishingHook(player, rod), player, slotOf(hand));
        else ProjectileFactory.castFishingHook(player, level, rod);
        return InteractionResult.SUCCESS;
    }
}
