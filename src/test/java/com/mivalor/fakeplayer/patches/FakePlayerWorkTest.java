/*
 * Exercises each work mode of a fake player in a fresh test world. Every test sets up blocks and
 * items with game commands or direct world calls, switches one mode on through a setter, advances
 * game time with "wait" steps, and then asserts on block states, inventories or printed output.
 * Several tests loop on short waits until a goal is met, with a fixed cap, so they end early on
 * success and fail on timeout. The helpers at, blocks and count read the overworld and containers
 * directly.
 */
package com.mivalor.fakeplayer.patches;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivalor.fakeplayer.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class FakePlayerWorkTest {

    static BlockState at(TestGame g, int x, int y, int z) { return g.server().overworld().getBlockState(new BlockPos(x, y, z)); }

    /**
     * Counts matching blocks in a fixed box from -16 to 16 on x and z and from -2 to 8 on y, which
     * is 33 by 11 by 33, or 35937 positions; blocks placed outside this box by a test are never
     * counted.
     */
    static int blocks(TestGame g, Block b) {
        int n = 0;
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-16, -2, -16), new BlockPos(16, 8, 16))) if (g.server().overworld().getBlockState(p).is(b)) n++;
        return n;
    }

    /**
     * Adds up stack sizes over every slot whatever the item, so an empty slot adds 0 and a full
     * stack of dirt adds 64.
     */
    static int count(Container c) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) n += c.getItem(i).getCount();
        return n;
    }

    @Test
    void breakMinesWhatItFacesWithItsBestTool() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            // Bob holds dirt, a wooden shovel and an iron pickaxe, and two stone blocks stand one
            // on the other in front of him; a pitch of 20 aims him down at them.
            g.run("/give Bob dirt", "/give Bob wooden_shovel", "/give Bob iron_pickaxe", "/setblock 0 1 2 stone", "/setblock 0 0 2 stone");
            bob.setXRot(20);
            bob.setBreakMode(true);
            g.run("wait 0.5");
            // After half a second the iron pickaxe must be in the main hand, chosen over the
            // shovel and the dirt for mining stone.
            assertTrue(bob.getMainHandItem().is(Items.IRON_PICKAXE));
            g.run("wait 4");
            assertTrue(at(g, 0, 1, 2).isAir() && at(g, 0, 0, 2).isAir());
            int drops = 0;
            for (ItemEntity e : g.server().overworld().getEntitiesOfClass(ItemEntity.class, bob.getBoundingBox().inflate(5))) drops += e.getItem().getCount();
            // Two stone blocks give two cobblestone, which are counted wherever they end up: as
            // items on the ground within 5 blocks of Bob, in Bob's inventory, or in the real
            // player's inventory.
            assertEquals(2, drops + bob.getInventory().countItem(Items.COBBLESTONE) + g.player().getInventory().countItem(Items.COBBLESTONE));
        }
    }

    @Test
    void useRightClicksAndBothHandsAlternates() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            g.run("/give Bob iron_hoe", "/setblock 0 -1 2 grass_block");
            // A pitch of 40 aims him at the grass block at y -1, which the hoe turns into
            // farmland.
            bob.setXRot(40);
            bob.setUseMode(true);
            g.run("wait 0.2");
            assertTrue(at(g, 0, -1, 2).is(Blocks.FARMLAND));
            bob.setUseMode(false);
            // Slot 40 is the offhand slot of a player inventory, which is what getOffhandItem
            // reads below.
            bob.getInventory().setItem(40, new ItemStack(Items.COBBLESTONE, 10));
            g.run("/setblock 0 -1 2 grass_block");
            bob.setBothHandsUseMode(true);
            g.run("wait 0.2");
            // In both-hands mode the main hand hoe still tills the grass, and the offhand
            // cobblestone is used as well, so its count drops below 10.
            assertTrue(at(g, 0, -1, 2).is(Blocks.FARMLAND) && bob.getOffhandItem().getCount() < 10, "hoe then cobblestone");
        }
    }

    @Test
    void buildMinesCobblestoneAroundPillaringUpAndWoodcutTakesTrees() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            // One of the three blocks is at y 6, out of reach from the ground, and the two
            // cobblestone items given are what Bob can pillar up with.
            g.run("/give Bob cobblestone 2", "/give Bob stone_pickaxe", "/setblock 3 0 5 cobblestone", "/setblock -3 0 4 cobblestone", "/setblock 2 6 6 cobblestone");
            bob.setActive(true);
            bob.setBuildMode(true);
            double maxY = 0;
            // Runs up to 80 half-second waits, 40 seconds of game time, stopping once no
            // cobblestone is left in the counted box; since pillar blocks Bob places are
            // cobblestone too, the loop ends only after those are mined as well.
            for (int i = 0; i < 80 && blocks(g, Blocks.COBBLESTONE) > 0; i++) { g.run("wait 0.5"); maxY = Math.max(maxY, bob.getY()); }
            assertEquals(0, blocks(g, Blocks.COBBLESTONE));
            assertTrue(maxY >= 2, "pillared up to " + maxY);
            // A small tree of two logs with one leaf block on top, so woodcutting has to clear
            // leaves as well as logs.
            g.run("/setblock 4 0 4 oak_log", "/setblock 4 1 4 oak_log", "/setblock 4 2 4 oak_leaves");
            bob.setWoodcutMode(true);
            for (int i = 0; i < 80 && blocks(g, Blocks.OAK_LOG) + blocks(g, Blocks.OAK_LEAVES) > 0; i++) g.run("wait 0.5");
            assertEquals(0, blocks(g, Blocks.OAK_LOG) + blocks(g, Blocks.OAK_LEAVES));
        }
    }

    @Test
    void buildBreaksByHandAndComesBackToABlockItGaveUp() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            // the nearest is out of reach while Bob may not walk; the other takes 10 s by hand
            g.run("/setblock 5 0 0 cobblestone", "/setblock 0 4 4 cobblestone");
            bob.setBuildMode(true);
            // After 18 seconds the block at 0 4 4 is expected to be broken by hand, while the
            // block at 5 0 0 stays because Bob is not active and cannot walk to it.
            g.run("wait 18");
            assertTrue(at(g, 0, 4, 4).isAir() && at(g, 5, 0, 0).is(Blocks.COBBLESTONE));
            // Making Bob active lets him walk, and he is expected to go back to the block he gave
            // up earlier.
            bob.setActive(true);
            g.run("wait 20");
            assertTrue(at(g, 5, 0, 0).isAir());
        }
    }

    @Test
    void farmHarvestsMatureWheatAndReplants() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            // Wheat at x 3 and 4 is placed at age 7, fully grown, and wheat at x 5 at age 3; each
            // stands on farmland.
            for (int x = 3; x <= 5; x++) g.run("/setblock " + x + " -1 4 farmland", "/setblock " + x + " 0 4 wheat[age=" + (x == 5 ? 3 : 7) + "]");
            g.run("/give Bob wheat_seeds 4");
            bob.setActive(true);
            bob.setFarmMode(true);
            g.run("wait 15");
            var age = net.minecraft.world.level.block.CropBlock.AGE;
            // An age below 3 at the grown spots shows that the wheat was cut and new seeds were
            // planted there.
            assertTrue(at(g, 3, 0, 4).getValue(age) < 3 && at(g, 4, 0, 4).getValue(age) < 3, "harvested and replanted");
            // The check is at least 3 rather than exactly 3, because the young wheat may grow
            // during the wait but must not be harvested.
            assertTrue(at(g, 5, 0, 4).getValue(age) >= 3, "young wheat stays");
        }
    }

    @Test
    void plantSetsSaplingsApart() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            g.run("/give Bob oak_sapling 3");
            bob.setActive(true);
            bob.setPlantMode(true);
            // Waits up to 60 seconds, stopping as soon as all three saplings have left Bob's
            // inventory.
            for (int i = 0; i < 60 && bob.getInventory().countItem(Items.OAK_SAPLING) > 0; i++) g.run("wait 1");
            java.util.List<BlockPos> planted = new java.util.ArrayList<>();
            // Scans the layer at y 0 from -40 to 40 on x and z; a log also counts, in case a
            // sapling has already grown into a tree.
            for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-40, 0, -40), new BlockPos(40, 0, 40)))
                if (at(g, p.getX(), 0, p.getZ()).is(Blocks.OAK_SAPLING) || at(g, p.getX(), 0, p.getZ()).is(Blocks.OAK_LOG)) planted.add(p);
            assertEquals(3, planted.size());
            for (BlockPos a : planted) for (BlockPos b : planted)
                if (a != b) assertTrue(a.distManhattan(b) >= 4, a + " " + b);
        }
    }

    @Test
    void pickupWalksToItemsWithin16Blocks() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            // The item is added on the server thread, 8 blocks along x and 3 along z from Bob,
            // well within the 16 block range named by the test.
            g.server().runOnServerThread(() -> g.server().overworld().addFreshEntity(
                    new ItemEntity(g.server().overworld(), bob.getX() + 8, 0, bob.getZ() + 3, new ItemStack(Items.EMERALD, 3))));
            bob.setActive(true);
            bob.setPickupMode(true);
            g.run("wait 10");
            assertEquals(3, bob.getInventory().countItem(Items.EMERALD));
        }
    }

    @Test
    void storageKeepsQuotasTakesBetterGearAndLosesNothingWhenTheChestFills() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            g.run("/setblock 1 0 2 chest");
            Container chest = (Container) g.server().overworld().getBlockEntity(new BlockPos(1, 0, 2));
            chest.setItem(0, new ItemStack(Items.DIAMOND_SWORD));
            bob.getInventory().setItem(3, new ItemStack(Items.IRON_SWORD));
            bob.getInventory().setItem(4, new ItemStack(Items.STONE_SWORD));
            bob.getInventory().setItem(5, new ItemStack(Items.DIRT, 64));
            bob.setStorageMode(true);
            g.run("wait 6");
            // The chest's diamond sword counts as better gear, so Bob is expected to take it out.
            assertEquals(1, bob.getInventory().countItem(Items.DIAMOND_SWORD), "better sword out");
            // Bob keeps only the diamond sword, so the iron and stone swords must both have left
            // his inventory.
            assertEquals(0, bob.getInventory().countItem(Items.IRON_SWORD) + bob.getInventory().countItem(Items.STONE_SWORD), "one sword kept");
            // The chest ends up holding 64 dirt plus the iron and stone swords, 66 items in all,
            // which is why 2 is subtracted before comparing with 64.
            assertEquals(64, count(chest) - 2, "the dirt went in");
            // Fills all 27 slots of the single chest: stone in 0 to 25, and 60 dirt in slot 26,
            // leaving room for only 4 more dirt.
            for (int i = 0; i < 27; i++) chest.setItem(i, new ItemStack(i == 26 ? Items.DIRT : Items.STONE, i == 26 ? 60 : 64));
            chest.setItem(25, new ItemStack(Items.NETHERITE_SWORD));
            // Gives Bob six stacks of 64 dirt, 384 in all, far more than the chest can take.
            for (int i = 0; i < 6; i++) bob.getInventory().setItem(10 + i, new ItemStack(Items.DIRT, 64));
            int before = count(chest) + count(bob.getInventory());
            g.run("wait 8");
            // The total across the chest and Bob must not change, so dirt that cannot fit stays
            // with Bob instead of being dropped or lost.
            assertEquals(before, count(chest) + count(bob.getInventory()));
        }
    }

    @Test
    void trapWallsInABigHostileMob() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            // A ravager is summoned 4.5 blocks from the origin, and Bob gets 64 cobblestone to
            // build the walls with.
            g.run("/gamemode creative", "/give Bob cobblestone 64", "/summon ravager 0.5 0 4.5");
            bob.setTrapMode(true);
            g.run("wait 3");
            // At least 16 cobblestone blocks must be in the counted box after 3 seconds.
            assertTrue(blocks(g, Blocks.COBBLESTONE) >= 16);
        }
    }

    @Test
    void fishingCastsReelsOnABiteAndTellsOpenWater() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            g.server().runOnServerThread(() -> {
                // Fills x -5 to 6, y -3 to -1 and z 2 to 12 with water, 12 by 3 by 11, or 396
                // blocks, from the server thread.
                for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-5, -3, 2), new BlockPos(6, -1, 12)))
                    g.server().overworld().setBlockAndUpdate(p, Blocks.WATER.defaultBlockState());
            });
            g.run("/give Bob fishing_rod");
            bob.setXRot(30);
            bob.setFishingMode(true);
            // Sixty seconds of game time gives enough waiting for at least one bite, and the
            // returned output must include the open water message.
            String out = g.run("wait 60");
            assertTrue(out.contains("Bob is fishing in open water"), out);
            // Any one of cod, salmon or string counts as a catch.
            assertTrue(bob.getInventory().countItem(Items.COD) + bob.getInventory().countItem(Items.SALMON) + bob.getInventory().countItem(Items.STRING) > 0);
        }
    }

    @Test
    void theSkinSlotMakesTheFakeRunItsSkinCommand() {
        java.util.List<String> ran = new java.util.ArrayList<>();
        // Registers a command with one word argument that records the name of the command source
        // and the argument, so the test can see who ran it and with what.
        net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback.EVENT.register((d, ctx, env) -> d.register(net.minecraft.commands.Commands.literal("strayskins")
                .then(net.minecraft.commands.Commands.argument("what", com.mojang.brigadier.arguments.StringArgumentType.word())
                        .executes(c -> { ran.add(c.getSource().getTextName() + " " + com.mojang.brigadier.arguments.StringArgumentType.getString(c, "what")); return 1; }))));
        try (TestGame g = TestGame.fresh()) {
            g.spawn("Bob");
            g.run("use Bob");
            // Clicking slot 0 in the backpack opened by using Bob is expected to answer with the
            // random skin message.
            assertTrue(g.clickSlot(0, 0).contains("Bob will get a random skin once the backpack is closed."));
            g.run("close", "wait 0.2");
            // After the backpack is closed the command must have run exactly once, with Bob as the
            // source and "any" as the argument.
            assertEquals(java.util.List.of("Bob any"), ran);
        }
    }

    @Test
    void spectatorWatchesTheNearestRealPlayer() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            bob.setSpectatorMode(true);
            // The player moves to 10 blocks further along both x and z than Bob, and the wait
            // gives Bob time to turn toward the player.
            g.run("/tp " + (bob.getX() + 10) + " 0 " + (bob.getZ() + 10), "wait 2");
            // For a player 10 along x and 10 along z, atan2(dz, dx) is 45 degrees, and the game's
            // yaw is that angle minus 90, which is -45.
            assertEquals(-45, bob.getYRot(), 1);
        }
    }
}
