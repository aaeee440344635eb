package com.mivalor.fakeplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivalor.fakeplayer.patches.FakePlayerEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;

/** What the stand-in game does for the mod: player data kept over a restart, its commands, walking speeds. */
class StandInGameTest {

    @Test
    void whatPlayersCarryComesBackAfterARestart() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            g.run("/give Bob minecraft:diamond_sword[enchantments={mending:1},damage=200]", "/give Player arrow 20");
            bob.getInventory().setItem(38, new ItemStack(Items.IRON_CHESTPLATE));
            bob.giveExperienceLevels(3);
            bob.getFoodData().setFoodLevel(12);
        }
        try (TestGame g = TestGame.reopen()) {
            FakePlayerEntity bob = g.fake("Bob");
            ItemStack sword = bob.getInventory().getItem(0);
            assertEquals(200, sword.getDamageValue());
            assertEquals(1, EnchantmentHelper.getItemEnchantmentLevel(Enchantments.MENDING, sword));
            assertTrue(bob.getInventory().getItem(38).is(Items.IRON_CHESTPLATE));
            assertEquals(3, bob.experienceLevel);
            assertEquals(12, bob.getFoodData().getFoodLevel());
            assertEquals(20, g.player().getInventory().countItem(Items.ARROW));
        }
    }

    @Test
    void commandsTakeOffsetsAndPlayersAndZombiesWalkAtTheGamesSpeeds() {
        try (TestGame g = TestGame.fresh()) {
            g.spawn("Bob");
            assertEquals("Set Bob's game mode to Creative Mode", g.run("/gamemode creative Bob"));
            assertEquals("Teleported Player to 3.50, 0.00, 0.50", g.run("/tp ~1 ~ ~"));
            g.run("wait 0.1", "key forward", "wait 1");
            double z = g.player().getZ();
            g.run("wait 1");
            assertEquals(4.3, g.player().getZ() - z, 0.1, "blocks walked in a second");
            g.run("release forward", "/summon zombie ~ ~ ~12", "wait 1");
            Entity zombie = null;
            for (Entity e : g.server().overworld().getAllEntities()) if (e instanceof Zombie) zombie = e;
            double d = zombie.distanceTo(g.player());
            g.run("wait 1");
            assertEquals(2.3, d - zombie.distanceTo(g.player()), 0.1, "blocks a zombie closes in a second");
        }
    }
}
