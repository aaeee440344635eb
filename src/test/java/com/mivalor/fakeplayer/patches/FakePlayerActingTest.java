/*
 * Runs fake players through game ticks to check what they do by themselves: movement modes,
 * wandering and following, melee, ranged, mace and shield fighting, armour choice, eating,
 * mending, totems and hand refills, hitting past a spectator, choosing targets, and death. The
 * tests set modes directly on the entity or through commands, let time pass with "wait", then
 * assert on the entity, the world or the chat. Helpers find a mob by type, set up a fighter, and
 * send backpack clicks and player hits to the server as if a client had sent them.
 */
package com.mivalor.fakeplayer.patches;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivalor.fakeplayer.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class FakePlayerActingTest {

    /**
     * Returns the first overworld entity whose type name ends in "." plus the id, cast to
     * LivingEntity, or null if none is found.
     */
    static LivingEntity mob(TestGame g, String id) {
        for (Entity e : g.server().overworld().getAllEntities()) if (e.getType().toString().endsWith("." + id)) return (LivingEntity) e;
        return null;
    }

    /** A fake player in the combat preset (/00), the player watching in creative. */
    static FakePlayerEntity fighter(TestGame g, String... items) {
        g.run("/gamemode creative");
        FakePlayerEntity bob = g.spawn("Bob");
        for (String item : items) g.run("/give Bob " + item);
        g.run("/00");
        return bob;
    }

    /** Clicks a slot of Bob's backpack as the server receives it. */
    static void clickBackpack(TestGame g, FakePlayerEntity bob, int slot) {
        ServerPlayer p = g.player();
        // The menu is opened, clicked with button 0 as a pickup and closed in a single
        // server-thread task, so the click reaches the fake's backpack as a server-side action.
        g.server().runOnServerThread(() -> {
            p.openMenu(new SimpleMenuProvider((id, inv, pl) -> new FakePlayerInventoryMenu(id, inv, new FakePlayerInventoryContainer(bob)), bob.getName()));
            p.containerMenu.clicked(slot, 0, ContainerInput.PICKUP, p);
            p.closeContainer();
        });
    }

    /** The player's left click on the entity, as the server receives it. */
    static void hit(TestGame g, Entity target) {
        // Builds the interaction packet for the target and hands it to the player's connection on
        // the server thread, the same path a client hit takes.
        g.server().runOnServerThread(() -> g.player().connection.handleInteract(
                new net.minecraft.network.protocol.game.ServerboundInteractPacket(target.getId(), true, net.minecraft.world.InteractionHand.MAIN_HAND, target.position(), false)));
    }

    @Test
    void movementModesShowInPoseMotionAndFacing() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            bob.setSneakMode(true);
            // 0.2 seconds is four ticks, enough for the pose to follow the mode.
            g.run("wait 0.2");
            assertEquals(Pose.CROUCHING, bob.getPose());
            bob.setSneakMode(false);
            bob.setCrawlMode(true);
            g.run("wait 0.2");
            assertEquals(Pose.SWIMMING, bob.getPose());
            bob.setCrawlMode(false);
            bob.setSprintMode(true);
            bob.setForwardMode(true);
            double z = bob.getZ();
            g.run("wait 1");
            // Sprinting forward for one second must cover more than 3 blocks.
            assertTrue(bob.getZ() - z > 3, "sprinting forward covers more than walking");
            bob.setForwardMode(false);
            bob.setJumpMode(true);
            double maxY = 0;
            // Height is sampled every 0.05 seconds because the top of a jump only lasts a few
            // ticks.
            for (int i = 0; i < 10; i++) { g.run("wait 0.05"); maxY = Math.max(maxY, bob.getY()); }
            assertTrue(maxY > 0.5);
            bob.setJumpMode(false);
            bob.setSpinMode(true);
            float yaw = bob.getYRot();
            g.run("wait 0.5");
            assertNotEquals(yaw, bob.getYRot());
        }
    }

    @Test
    void activeWandersAndFollowWalksAfterTheSummoner() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            bob.setActive(true);
            var start = bob.position();
            g.run("wait 6");
            // Six seconds of being active must move Bob more than a block.
            assertTrue(bob.position().distanceTo(start) > 1, "wanders");
            // The player moves 20 blocks away after summoning, and Bob has 8 seconds to come
            // within 6 blocks.
            g.run("/00 summon", "/tp 20 0 0", "wait 8");
            assertTrue(bob.distanceTo(g.player()) < 6, "followed to " + bob.position());
            // Once summon is cancelled, the player's jump to x 40 leaves Bob more than 10 blocks
            // behind.
            g.run("/00 summon no", "/tp 40 0 0", "wait 4");
            assertTrue(bob.distanceTo(g.player()) > 10);
        }
    }

    @Test
    void meleeKillsAZombie() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = fighter(g, "diamond_sword");
            g.run("/summon zombie " + (bob.getX() + 8) + " 0 " + bob.getZ());
            LivingEntity zombie = mob(g, "zombie");
            g.run("wait 10");
            assertFalse(zombie.isAlive());
            // Bob is still holding the sword after the fight.
            assertTrue(bob.getMainHandItem().is(Items.DIAMOND_SWORD));
        }
    }

    @Test
    void rangedShootsThenPausesAndResumesWithArrows() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = fighter(g, "bow", "arrow 3");
            // a far target lost before the first draw leaves Bob free to move
            g.run("/summon skeleton " + (bob.getX() + 20) + " 0 " + bob.getZ());
            // Waits up to 100 × 0.05 = 5 seconds for a target, then removes the skeleton on the
            // server thread before the first shot.
            for (int i = 0; i < 100 && !bob.targetManager.hasTarget(); i++) g.run("wait 0.05");
            g.server().runOnServerThread(mob(g, "skeleton")::discard);
            g.run("wait 0.5");
            // Losing the target must not leave Bob's movement blocked.
            assertFalse(bob.movementBlocked);
            g.run("/summon skeleton " + (bob.getX() + 20) + " 0 " + bob.getZ());
            LivingEntity skeleton = mob(g, "skeleton");
            String out = g.run("wait 8");
            assertTrue(skeleton.getHealth() < skeleton.getMaxHealth(), "an arrow hit");
            // Three arrows run out within eight seconds, which gives the out-of-arrows message.
            assertTrue(out.contains("Bob is out of bows or arrows"), out);
            // arrows lying about could be picked up again
            g.server().runOnServerThread(() -> g.server().overworld().getEntitiesOfClass(net.minecraft.world.entity.projectile.AbstractArrow.class,
                    bob.getBoundingBox().inflate(64)).forEach(Entity::discard));
            // A bow with no arrows left anywhere pauses ranged mode and switches Bob to melee.
            bob.getInventory().clearContent();
            bob.getInventory().setItem(0, new ItemStack(Items.BOW));
            g.run("wait 1.1");
            assertTrue(bob.isRangedPaused() && !bob.isRangedMode() && bob.isMeleeMode());
            // New arrows bring ranged mode back, with its own message.
            assertTrue(g.run("/give Bob arrow 8", "wait 1.5").contains("Bob has a bow and arrows again"));
            assertTrue(bob.isRangedMode());
        }
    }

    @Test
    void maceLaunchesWithAWindChargeAndSmashes() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = fighter(g, "mace", "wind_charge 2");
            bob.setMaceMode(true);
            g.run("/summon zombie " + (bob.getX() + 5) + " 0 " + bob.getZ());
            LivingEntity zombie = mob(g, "zombie");
            double maxY = 0;
            // Waits up to 60 × 0.1 = 6 seconds, keeping Bob's highest point, since the launch and
            // the fall both happen inside that window.
            for (int i = 0; i < 60 && zombie.isAlive(); i++) { g.run("wait 0.1"); maxY = Math.max(maxY, bob.getY()); }
            assertTrue(maxY > 3, "launched to " + maxY);
            assertFalse(zombie.isAlive());
            // At least one of the two wind charges was used.
            assertTrue(bob.getInventory().countItem(Items.WIND_CHARGE) < 2);
        }
    }

    @Test
    void shieldBlocksTheTargetsHits() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = fighter(g, "shield");
            // The zombie starts 2 blocks away; six seconds of blocking leave Bob at full health.
            g.run("/summon zombie " + (bob.getX() + 2) + " 0 " + bob.getZ(), "wait 6");
            assertTrue(bob.isBlocking());
            assertEquals(bob.getMaxHealth(), bob.getHealth());
            // caught in a web with its head in a ladder, the water bucket leaves the ladder be
            g.server().runOnServerThread(mob(g, "zombie")::discard);
            bob.setActive(false);
            bob.setJumpMode(false);
            g.run("wait 1");
            BlockPos feet = bob.blockPosition(), head = BlockPos.containing(bob.getEyePosition());
            // A ladder at eye height and a cobweb at the feet; the water bucket must leave the
            // ladder in place.
            g.run("/give Bob water_bucket", "/setblock " + head.getX() + " " + head.getY() + " " + head.getZ() + " ladder",
                    "/setblock " + feet.getX() + " " + feet.getY() + " " + feet.getZ() + " cobweb", "wait 1");
            assertTrue(g.server().overworld().getBlockState(head).is(Blocks.LADDER));
        }
    }

    @Test
    void equipWearsTheBestArmourAndTheBackpackToggleStripsIt() {
        try (TestGame g = TestGame.fresh()) {
            ItemStack helmet = new ItemStack(Items.IRON_HELMET);
            helmet.enchant(Enchantments.PROTECTION, 4);
            FakePlayerEntity bob = g.spawn("Bob");
            // Slot 5 holds an iron helmet with Protection IV.
            bob.getInventory().setItem(5, helmet);
            g.run("/give Bob iron_chestplate", "/give Bob diamond_chestplate", "/give Bob diamond_helmet", "/00", "wait 0.2");
            assertTrue(bob.getInventory().getItem(38).is(Items.DIAMOND_CHESTPLATE));
            // The iron helmet scores 2 armour plus 4 enchantment levels, so 6, beating the diamond
            // helmet's 3 plus 0.
            assertTrue(bob.getInventory().getItem(39).is(Items.IRON_HELMET), "armour points plus enchantment levels");
            // Slot 13 of the backpack menu is the equip toggle; turning it off takes the armour
            // off again.
            clickBackpack(g, bob, 13);
            g.run("wait 0.2");
            assertFalse(bob.isEquipMode());
            assertTrue(bob.getInventory().getItem(38).isEmpty());
            // The chestplate goes back into the inventory once, not duplicated.
            assertEquals(1, bob.getInventory().countItem(Items.DIAMOND_CHESTPLATE));
        }
    }

    @Test
    void autoEatRepairTotemAndRefillKeepTheFakeGoing() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = fighter(g);
            ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
            sword.enchant(Enchantments.MENDING, 1);
            // A mending sword at damage 100, food at 8 and 10 experience levels give eating and
            // mending something to do.
            sword.setDamageValue(100);
            bob.getInventory().setItem(0, sword);
            g.run("/give Bob bread 2", "/give Bob totem_of_undying", "/give Bob cobblestone 10", "/give Bob cobblestone 10");
            bob.getFoodData().setFoodLevel(8);
            bob.giveExperienceLevels(10);
            bob.setJumpMode(false);
            g.run("wait 8");
            assertTrue(bob.getFoodData().getFoodLevel() > 8, "ate");
            // The totem ends up in offhand slot 40.
            assertTrue(bob.getInventory().getItem(40).is(Items.TOTEM_OF_UNDYING));
            g.run("wait 20");
            assertTrue(sword.getDamageValue() < 100, "mended");
            bob.setAutoRepairMode(false);
            // With repair off, five cobblestone are put in the hand slot and then emptied, so
            // refill has to bring cobblestone back from the other stacks.
            bob.getInventory().setItem(0, new ItemStack(Items.COBBLESTONE, 5));
            g.run("wait 0.1");
            bob.getInventory().getItem(0).setCount(0);
            g.run("wait 0.1");
            assertTrue(bob.getMainHandItem().is(Items.COBBLESTONE));
            // hurt and hungry: the golden apple is eaten to the end, not swapped for bread
            g.run("/give Bob golden_apple");
            // Food 8 and health 8 make the golden apple the food to eat, and within 3 seconds it
            // must be eaten fully.
            bob.getFoodData().setFoodLevel(8);
            bob.setHealth(8);
            g.run("wait 3");
            assertEquals(0, bob.getInventory().countItem(Items.GOLDEN_APPLE));
        }
    }

    @Test
    void attackHitsWhatItFacesPastASpectator() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            g.run("/tp 0.5 0 3");
            FakePlayerEntity amy = g.spawn("Amy");
            // The player turns spectator and stands between Bob and Amy, in the line Bob attacks
            // along.
            g.run("/gamemode spectator", "/tp 0.5 0 1.5");
            bob.setAttackMode(true);
            g.run("wait 2");
            assertTrue(amy.getHealth() < amy.getMaxHealth());
        }
    }

    @Test
    void aMobThePlayerHitsBecomesTheTargetButAVillagerNever() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = fighter(g, "diamond_sword");
            g.run("/gamemode survival", "/summon villager " + (bob.getX() + 3) + " 0 " + (bob.getZ() + 3), "/summon cow " + (bob.getX() - 3) + " 0 " + bob.getZ());
            // Hitting a villager gives Bob no target, while hitting a cow makes the cow his
            // target.
            hit(g, mob(g, "villager"));
            g.run("wait 0.5");
            assertFalse(bob.targetManager.hasTarget());
            hit(g, mob(g, "cow"));
            g.run("wait 0.2");
            assertEquals(mob(g, "cow"), bob.targetManager.getTarget());
        }
    }

    @Test
    void aHostileMobOutranksANearerDuelOpponent() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = fighter(g, "diamond_sword");
            // The player is a duel opponent 2 blocks away, and the zombie is 9 blocks away on the
            // other side, yet the zombie is chosen.
            g.run("/gamemode survival", "/tp " + (bob.getX() + 2) + " 0 " + bob.getZ());
            PvpManager.addPvpTarget(bob.getUUID(), g.player().getUUID());
            g.run("/summon zombie " + (bob.getX() - 9) + " 0 " + bob.getZ(), "wait 0.1");
            assertEquals(mob(g, "zombie"), bob.targetManager.getTarget());
        }
    }

    @Test
    void aMobBehindAWallIsNotTargeted() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            bob.setMeleeMode(true);
            // A stone wall from x -2 to 2 and y 0 to 3 at z 3 stands between Bob and the zombie at
            // z 5.5.
            for (int x = -2; x <= 2; x++) for (int y = 0; y <= 3; y++) g.run("/setblock " + x + " " + y + " 3 stone");
            g.run("/gamemode creative", "/summon zombie 0.5 0 5.5", "wait 0.1");
            assertFalse(bob.targetManager.hasTarget());
            // Opening one block at 0, 1, 3 gives Bob a line of sight to the zombie.
            g.run("/setblock 0 1 3 air", "wait 0.1");
            assertTrue(bob.targetManager.hasTarget(), "seen through the gap");
        }
    }

    @Test
    void deathDropsOrKeepsTheInventoryByTheWorldSettingAndTheFakeGetsUp() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            g.run("/give Bob cobblestone 5");
            // With death drops off, Bob dies, is back up within 1.5 seconds and still has all 5
            // cobblestone.
            FakePlayerWorldConfig.enableDeathDrop = false;
            g.server().runOnServerThread(() -> bob.hurtServer(bob.level(), bob.damageSources().generic(), 100));
            g.run("wait 1.5");
            assertTrue(bob.isAlive());
            assertEquals(5, bob.getInventory().countItem(Items.COBBLESTONE));
            FakePlayerWorldConfig.enableDeathDrop = true;
            g.server().runOnServerThread(() -> bob.hurtServer(bob.level(), bob.damageSources().generic(), 100));
            g.run("wait 0.1");
            // With death drops on, his inventory is empty and the items lie within 4 blocks of
            // him.
            assertEquals(0, bob.getInventory().countItem(Items.COBBLESTONE));
            assertFalse(g.server().overworld().getEntitiesOfClass(ItemEntity.class, bob.getBoundingBox().inflate(4)).isEmpty());
        }
    }
}
