/*
 * Dumps a fake player's experience as orbs so that Mending can repair its gear. It acts every 400
 * ticks in auto-repair mode, while the fake player stands on the ground and its main-hand slot, an
 * armor slot or the off hand holds a damaged item with Mending. The total XP implied by level and
 * progress is rebuilt, split into orbs spawned half a block above the feet, and the XP fields are
 * reset to zero.
 */
package com.mivalor.fakeplayer.patches;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class BehaviorAutoRepair extends BehaviorBase {

    public BehaviorAutoRepair(FakePlayerEntity fake) {
        super(fake);
    }

    @Override
    public void tick() {
        if (!fake.isAutoRepairMode()) return;
        if (fake.tickCount % 400 != 0) return; // every 20 seconds
        if (!fake.onGround()) return;
        if (!hasMendingDamagedItem()) return;
        extractAllXp();
    }

    private boolean hasMendingDamagedItem() {
        // Slot 0 and slots 36 to 40 are checked. Undamaged stacks are skipped, since Mending has
        // nothing to repair on them.
        int[] slots = {0, 36, 37, 38, 39, 40}; // main hand, armor slots, offhand
        for (int i : slots) {
            ItemStack stack = fake.getInventory().getItem(i);
            if (stack.isEmpty() || !stack.isDamaged()) continue;
            ItemEnchantments ench = stack.get(DataComponents.ENCHANTMENTS);
            if (ench != null) {
                for (Object2IntMap.Entry<Holder<Enchantment>> entry : ench.entrySet()) {
                    if (entry.getKey().is(Enchantments.MENDING)) return true;
                }
            }
        }
        return false;
    }

    private void extractAllXp() {
        int total = getTotalXp();
        if (total <= 0) return;
        int xp = total;
        // Each pass spawns one orb worth ExperienceOrb.getExperienceValue of the remainder and
        // subtracts that amount, until the whole total has been handed out.
        while (xp > 0) {
            int orbValue = ExperienceOrb.getExperienceValue(xp);
            xp -= orbValue;
            fake.level().addFreshEntity(new ExperienceOrb(
                    fake.level(), fake.getX(), fake.getY() + 0.5, fake.getZ(), orbValue));
        }
        fake.experienceLevel = 0;
        fake.experienceProgress = 0f;
        fake.totalExperience = 0;
    }

    private int getTotalXp() {
        int level = fake.experienceLevel;
        float progress = fake.experienceProgress;
        int total = 0;
        for (int l = 0; l < level; l++) {
            total += xpForLevel(l);
        }
        // Progress is a fraction of the current level's cost: at level 2 with progress 0.5, the
        // total is 7 + 9 + (int)(0.5 * 11) = 21.
        total += (int)(progress * xpForLevel(level));
        return total;
    }

    /**
     * Points needed to go from this level to the next, in three linear bands: level 15 needs 37,
     * level 16 needs 42 and level 31 needs 121.
     */
    private static int xpForLevel(int level) {
        if (level < 16) return 2 * level + 7;
        if (level < 31) return 5 * level - 38;
        return 9 * level - 158;
    }
}
