/*
 * Tests the fake's backpack screen by driving a TestGame the way a player would: typing commands,
 * clicking slots or labelled buttons, and reading the rendered screen as text. The checks cover
 * the screen's layout, the slot toggles for each mode, moving items, the overlay buttons and the
 * right-hand buttons. They also cover sorting and following for the right player, refusals, and
 * how container slots map onto the inventory. Each test builds a fresh game in try-with-resources,
 * so nothing carries over between tests.
 */
package com.mivalor.fakeplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivalor.fakeplayer.patches.FakePlayerEntity;
import com.mivalor.fakeplayer.patches.FakeClientConnection;
import com.mivalor.fakeplayer.patches.FakePlayerInventoryContainer;
import com.mivalor.fakeplayer.patches.SortPayload;
import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Issue 3: the backpack screen, driven from the console as a player would. */
class BackpackScreenTest {

    /**
     * "use Bob" opens Bob's backpack on the test player's screen; later clicks go to that screen.
     */
    private static FakePlayerEntity openBackpack(TestGame g) {
        FakePlayerEntity bob = g.spawn("Bob");
        g.run("use Bob");
        return bob;
    }

    /**
     * Each missing part fails with its own name and the full text, which makes layout changes easy
     * to spot.
     */
    private static void assertHas(String text, String... parts) {
        for (String p : parts) assertTrue(text.contains(p), p + " missing in:\n" + text);
    }

    @Test
    void useOpensTheBackpackWithSlotsAndOverlay() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            bob.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            g.run("/give Bob stone 5", "use Bob");
            // The screen text lists each slot as index and position with its item. Mode toggles
            // show red when off, and overlay labels show gray when off. Armour reads 2 because of
            // the iron helmet put on before opening, and the stone from /give shows up in slot 45.
            assertHas(g.out("screen"), "ContainerScreen \"Bob's Backpack\"", "slot 0 at 133,27: Change Skin", "slot 1 at 151,27: Iron Helmet x1",
                    "slot 5 at 223,27: [red]Attack: OFF", "slot 17 at 277,45: [red]Both Hands: OFF", "slot 45 at 133,117: Stone x5",
                    "empty slots (index@x,y): 2@169,27", "[gray]Sneak", "[gray]Farm", "Combat", "Duel", "Sort", "XP", "Exit",
                    "❤", " 20/20", "🍖", "[green]Lv [reset]0", "🛡 2");
            // The client holds Bob's modes after opening, meaning a mode sync reached it.
            assertNotNull(FakePlayerModClient.getCachedModes(bob.getId()));
        }
    }

    @Test
    void toggleItemsTurnTheirModesOnAndOff() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity b = openBackpack(g);
            // Maps each toggle slot to the getter it must flip. Map.ofEntries gives no order,
            // which is fine because every slot is tested alone.
            Map<Integer, BooleanSupplier> modes = Map.ofEntries(Map.entry(5, b::isAttackMode), Map.entry(6, b::isBreakMode),
                    Map.entry(8, b::isUseMode), Map.entry(9, b::isMeleeMode), Map.entry(10, b::isDefenseMode), Map.entry(11, b::isRangedMode),
                    Map.entry(12, b::isMaceMode), Map.entry(13, b::isEquipMode), Map.entry(14, b::isAutoRepairMode),
                    Map.entry(15, b::isAutoEatMode), Map.entry(16, b::isFishingMode), Map.entry(17, b::isBothHandsUseMode));
            modes.forEach((slot, mode) -> {
                for (boolean on : new boolean[] {true, false}) {
                    // Each slot is clicked twice, on and then off. Each time the reply text, the
                    // flag, and the icon are checked: the icon must be neither a barrier nor
                    // model-overridden when on, and must be one of those when off. The hover
                    // name's suffix is checked as well.
                    assertTrue(g.clickSlot(slot, 0).contains(on ? "is now ON" : "is now OFF"), "slot " + slot);
                    assertEquals(on, mode.getAsBoolean(), "slot " + slot);
                    ItemStack icon = g.mc.player.containerMenu.getSlot(slot).getItem();
                    assertEquals(on, !icon.is(Items.BARRIER) && !icon.has(DataComponents.ITEM_MODEL), "look of slot " + slot);
                    assertTrue(icon.getHoverName().getString().endsWith(on ? "ON" : "OFF"));
                }
            });
            // a paused ranged mode is switched off by its button, never on
            b.setRangedPaused(true);
            // The mode is already off while paused, so this click shows that pressing the button
            // turns the pause off instead of turning the mode on.
            g.clickSlot(11, 0);
            assertFalse(b.isRangedMode() || b.isRangedPaused());
        }
    }

    @Test
    void stacksMoveBetweenThePlayerAndTheFake() {
        try (TestGame g = TestGame.fresh()) {
            g.run("/give Player iron_helmet", "/give Player stone 40", "/give Player torch 5");
            FakePlayerEntity bob = openBackpack(g);
            // Slots 81 to 83 hold the player's items in /give order. A plain click lifts a stack,
            // and the next click drops it into one of Bob's slots: 1 is the head and 7 the
            // offhand.
            g.clickSlot(81, 0);
            g.clickSlot(1, 0);
            assertTrue(bob.getItemBySlot(EquipmentSlot.HEAD).is(Items.IRON_HELMET));
            g.clickSlot(83, 0);
            g.clickSlot(7, 0);
            assertEquals(5, bob.getOffhandItem().getCount());
            // With sneak on, clicks move whole stacks: all 40 stone go to Bob, and the helmet goes
            // back to the player.
            g.run("sneak on");
            g.clickSlot(82, 0);
            assertEquals(40, bob.getInventory().countItem(Items.STONE));
            g.clickSlot(1, 0);
            g.run("sneak off");
            assertEquals(1, g.player().getInventory().countItem(Items.IRON_HELMET));
            assertTrue(bob.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        }
    }

    @Test
    void overlayButtonsToggleModes() {
        try (TestGame g = TestGame.fresh()) {
            openBackpack(g);
            // All 18 overlay labels are flipped on and off. Each click's reply must start with the
            // fake's name, and the label's colour must change from gray to green and back.
            for (String mode : List.of("Sneak", "Crawl", "Sprint", "Jump", "Active", "Follow", "Pin", "Walk", "Watch", "Spin",
                    "Loot", "Stash", "Trade", "Trap", "Build", "Chop", "Plant", "Farm")) {
                assertTrue(g.click("[gray]" + mode, 0).startsWith("Bob"), mode);
                assertTrue(g.out("screen").contains("[green]" + mode), mode);
                assertTrue(g.click("[green]" + mode, 0).startsWith("Bob"), mode);
                assertTrue(g.out("screen").contains("[gray]" + mode), mode);
            }
        }
    }

    @Test
    void rightHandButtons() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = openBackpack(g);
            // XP: every point of level 5 and half of the next (55 + 8) reaches the player as orbs
            bob.experienceLevel = 5;
            bob.experienceProgress = 0.5f;
            // The left-click XP button leaves Bob at level 0. After two seconds, the player holds
            // all 63 points.
            assertTrue(g.click("XP", 0).contains("Bob's experience was dropped at your feet."));
            assertEquals(0, bob.experienceLevel);
            g.run("wait 2");
            assertEquals(63, g.player().totalExperience);
            bob.experienceLevel = 1;
            // A right click is only checked through Bob's totalExperience of 7 after a one-second
            // wait.
            g.click("XP", 1);
            g.run("wait 1");
            assertEquals(7, bob.totalExperience);
            // Combat on turns on active, melee and defense, but not attack. The right click turns
            // off every mode.
            assertTrue(g.click("Combat", 0).contains("Bob: combat mode on."));
            assertTrue(bob.isActive() && bob.isMeleeMode() && bob.isDefenseMode() && !bob.isAttackMode());
            assertTrue(g.click("Combat", 1).contains("Bob: all modes turned off."));
            assertFalse(bob.isActive() || bob.isMeleeMode());
            assertTrue(g.click("Duel", 0).contains("Bob challenges Player to a duel!"));
            assertTrue(g.click("Duel", 1).contains("Duels ended"));
            // sort: same items merge, then order by item id
            bob.getInventory().setItem(20, new ItemStack(Items.STONE, 40));
            bob.getInventory().setItem(10, new ItemStack(Items.STONE, 30));
            bob.getInventory().setItem(30, new ItemStack(Items.DIRT, 5));
            g.click("Sort", 0);
            assertEquals(List.of("5 minecraft:dirt", "64 minecraft:stone", "6 minecraft:stone"), List.of(1, 2, 3).stream()
                    .map(i -> bob.getInventory().getItem(i).getCount() + " " + bob.getInventory().getItem(i).getItem()).toList());
            g.click("Sort", 1);
            assertTrue(bob.getInventory().isEmpty());
            // Exit with a right click saves the fake and removes it, closing the screen. "/00
            // load" brings it back. A left click then only makes it leave, and it is gone from the
            // game afterwards.
            assertTrue(g.click("Exit", 1).contains("Saved Bob"));
            g.run("wait 0.1");
            assertTrue(bob.isRemoved());
            assertNull(g.mc.gui.screen());
            assertTrue(g.run("/00 load", "wait 0.5").contains("Bob joined the game"));
            g.run("use Bob");
            g.click("Exit", 0);
            assertTrue(g.run("wait 0.1").contains("Bob left the game"));
            assertNull(g.fake("Bob"));
        }
    }

    @Test
    void sortSortsTheClickersBackpackAndFollowFollowsTheClicker() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity amy = g.spawn("Amy");
            FakePlayerEntity bob = openBackpack(g);
            bob.getInventory().setItem(20, new ItemStack(Items.STONE));
            amy.getInventory().setItem(20, new ItemStack(Items.DIRT));
            // A second real player joins on the server thread. It opens Amy's backpack and sends a
            // sort packet for Amy, while the test player still has Bob's open. Only Amy's
            // inventory may change.
            ServerPlayer steve = new ServerPlayer(g.server(), g.server().overworld(), new GameProfile(UUID.randomUUID(), "Steve"), ClientInformation.createDefault());
            g.server().runOnServerThread(() -> {
                g.server().getPlayerList().placeNewPlayer(new FakeClientConnection(PacketFlow.SERVERBOUND), steve,
                        CommonListenerCookie.createInitial(steve.getGameProfile(), false));
                steve.interactOn(amy, InteractionHand.MAIN_HAND, amy.position());
                ServerPlayNetworking.<SortPayload>getReceiver(SortPayload.TYPE.id()).receive(new SortPayload(amy.getId(), 0), new ServerPlayNetworking.Context() {
                    public MinecraftServer server() { return g.server(); }
                    public ServerPlayer player() { return steve; }
                    public PacketSender responseSender() { return null; }
                });
            });
            assertTrue(amy.getInventory().getItem(1).is(Items.DIRT) && bob.getInventory().getItem(20).is(Items.STONE));
            g.click("[gray]Active", 0);
            g.click("[gray]Follow", 0);
            // The player moves 14 blocks along x. After six seconds, Bob must be within 6 blocks.
            g.run("close", "/tp " + (bob.getX() + 14) + " 0 " + bob.getZ(), "wait 6");
            assertTrue(bob.distanceTo(g.player()) < 6, "follows");
            g.run("use Bob");
            g.click("[green]Follow", 0);
            // Switching follow off from the overlay also clears the stored follow target.
            assertNull(bob.getFollowingUUID());
        }
    }

    @Test
    void aSecondViewerAndADisabledBackpackAreRefused() throws Exception {
        try (TestGame g = TestGame.fresh()) {
            openBackpack(g);
            // While the backpack is open, a second "use" is refused with a message.
            assertEquals("Someone else already has Bob's backpack open.", g.run("use Bob"));
            g.run("close");
            // The backpack is disabled through the config file and the config is reloaded, so the
            // refusal comes from the setting and no screen opens.
            Files.writeString(TestGame.GAME_DIR.resolve("config/fakeplayer.properties"), "enableBackpack=false\n");
            FakePlayerConfig.load();
            assertEquals("Can't open Bob's backpack: backpacks are turned off in the settings.", g.run("use Bob"));
            assertNull(g.mc.gui.screen());
        }
    }

    @Test
    void backpackSlotsMapOntoTheFakesInventory() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            FakePlayerInventoryContainer c = new FakePlayerInventoryContainer(bob);
            int[][] map = {{1, 39}, {4, 36}, {7, 40}, {18, 9}, {44, 35}, {45, 0}, {53, 8}};
            for (int[] m : map) {
                c.setItem(m[0], new ItemStack(Items.STONE, m[0]));
                assertEquals(m[0], bob.getInventory().getItem(m[1]).getCount(), "slot " + m[0]);
            }
            // Writing into button slot 5 changes nothing; it still shows its sword icon. 0, 5 and
            // 17 are buttons, and 7 is not.
            c.setItem(5, new ItemStack(Items.DIRT));
            assertTrue(c.isButton(0) && c.isButton(5) && c.isButton(17) && !c.isButton(7) && c.getItem(5).is(Items.DIAMOND_SWORD));
        }
    }
}
