/* Stand-in hooks (not in Minecraft): how items launch entities; the items part calls them, the entities part fills them. */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ProjectileFactory {
    private ProjectileFactory() {}

    /**
     * Shoots one arrow made from the ammo stack (count 1: arrow, spectral or tipped arrow) out of the
     * weapon (its Power/Punch/Flame may apply) from the shooter's eyes along its look direction turned
     * by yawOffset degrees, at that speed and spread; critical arrows deal more; creativeOnlyPickup
     * arrows cannot be picked up by survival players.
     */
    public static void shootArrow(Level level, LivingEntity shooter, ItemStack ammo, ItemStack weapon, float velocity, float inaccuracy,
                                  boolean critical, boolean creativeOnlyPickup, float yawOffset) {
        // filled by the entities part
    }

    /** Casts a new fishing hook for the player (becomes player.fishing); the rod may carry Lure / Luck of the Sea. */
    public static void castFishingHook(Player player, Level level, ItemStack rod) {
        // filled by the entities part
    }

    /** Reels in player.fishing (catch, pulled entity) and removes it; returns the rod damage this costs (0-5). */
    public static int retrieveFishingHook(Player player, ItemStack rod) {
        // filled by the entities part
        return 0;
    }

    /** Throws a wind charge from the player's eyes along its look. */
    public static void throwWindCharge(Player player, Level level) {
        // filled by the entities part
    }

    /** Throws a bottle o' enchanting from the player's eyes along its look (slightly upward, as the game does). */
    public static void throwExperienceBottle(Player player, Level level) {
        // filled by the entities part
    }
}
