/* Stand-in for Minecraft's FishingHook: a fishing rod's bobber. */
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FishingHook extends Projectile {
    private int nibble;
    private boolean openWater = true;

    public FishingHook(Player owner, Level level) {
        super(EntityType.FISHING_BOBBER, level);
        setOwner(owner);
        owner.fishing = this;
    }

    public boolean isOpenWaterFishing() { return openWater; }

    /** One tick of waiting in the water at the position: counts down to a bite. */
    private void catchingFish(BlockPos pos) {
        if (nibble > 0) nibble--;
    }
}
