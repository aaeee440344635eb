/*
 * Checks that a fake player's items, armour, experience and hunger, and the real player's items,
 * survive leaving the game and opening the same world again. The first block sets Bob's state
 * through commands and direct calls; TestGame.close quits the game, and TestGame.reopen starts
 * again on the world left behind instead of deleting it.
 */
package com.mivalor.fakeplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivalor.fakeplayer.patches.FakePlayerEntity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;

/** What a fake player carries comes back with it after a restart. */
class StandInGameTest {

    @Test
    void whatPlayersCarryComesBackAfterARestart() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            g.run("/give Bob minecraft:diamond_sword[enchantments={mending:1},damage=200]", "/give Player arrow 20");
            // Slot 38 of a player inventory holds the chest armour piece.
            bob.getInventory().setItem(38, new ItemStack(Items.IRON_CHESTPLATE));
            bob.giveExperienceLevels(3);
            bob.getFoodData().setFoodLevel(12);
        }
        try (TestGame g = TestGame.reopen()) {
            FakePlayerEntity bob = g.fake("Bob");
            // /give put the sword into slot 0, the first free slot of Bob's empty inventory.
            ItemStack sword = bob.getInventory().getItem(0);
            assertEquals(200, sword.getDamageValue());
            assertEquals(1, EnchantmentHelper.getItemEnchantmentLevel(Enchantments.MENDING, sword));
            assertTrue(bob.getInventory().getItem(38).is(Items.IRON_CHESTPLATE));
            assertEquals(3, bob.experienceLevel);
            assertEquals(12, bob.getFoodData().getFoodLevel());
            assertEquals(20, g.player().getInventory().countItem(Items.ARROW));
        }
    }
}
