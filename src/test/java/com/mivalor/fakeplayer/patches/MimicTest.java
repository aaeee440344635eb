/*
 * Tests mimic, in which a real player takes over a fake player's movement and actions. Control
 * starts either by sneaking and using the fake or through the "/0 <name> mimic" command, and ends
 * when sneak is released. While it lasts, the player's keys and view drive the fake, and the
 * rendered frame is checked for camera and HUD state. Other tests check the replies when control
 * is asked for again, or refused because of distance, dimension or another controller.
 */
package com.mivalor.fakeplayer.patches;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivalor.fakeplayer.TestGame;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class MimicTest {

    @Test
    void sneakRightClickHandsBobsControlToThePlayerUntilSneakIsReleased() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            g.run("/give Bob dirt 4", "/summon zombie " + bob.getX() + " 0 " + (bob.getZ() - 9), "/gamemode creative");
            assertTrue(g.run("sneak on", "use Bob").contains("Player took control of Bob."));
            String frame = g.out("wait 0.6", "frame");
            // The camera is expected at Bob's position and eye height, formatted to two decimals,
            // with a detached view and the HUD hidden.
            assertTrue(frame.contains(String.format("camera at %.2f, %.2f", bob.getX(), bob.getEyeY())) && frame.contains("detached true"), frame);
            assertTrue(frame.contains("hud drawn false"), frame);
            double z = bob.getZ();
            g.run("key forward", "wait 1", "release forward");
            // Holding forward for one second must move Bob more than 2 blocks along z.
            assertTrue(bob.getZ() > z + 2, "walked");
            g.run("key jump", "wait 0.2");
            assertTrue(bob.getY() > 0.5);
            // Only the real player's pitch is set, so the dirt that Bob places below shows that
            // his aim follows the player's view.
            g.player().setXRot(60);
            g.run("release jump", "wait 0.5", "key use", "wait 0.5", "release use");
            assertTrue(bob.getInventory().countItem(Items.DIRT) < 4, "used: placed dirt");
            g.run("key inventory", "release inventory");
            assertTrue(g.out("wait 0.1", "screen").contains("Bob's Backpack"));
            g.run("close", "wait 0.1");
            // Opening and closing Bob's backpack must not end control.
            assertTrue(bob.isMimicMode(), "looking into Bob's backpack keeps control");
            assertTrue(g.run("sneak off", "wait 0.1").contains("You stopped controlling Bob."));
            assertFalse(bob.isMimicMode());
            assertTrue(g.out("frame").contains("hud drawn true"));
        }
    }

    @Test
    void askingAgainAnswersAndANewControlStartsFromTheSneakKeysRealState() {
        try (TestGame g = TestGame.fresh()) {
            g.spawn("Bob");
            FakePlayerEntity amy = g.spawn("Amy");
            g.run("/0 Bob mimic", "wait 0.1");
            // Asking again for the fake already under control returns this exact reply rather than
            // starting control a second time.
            assertEquals("You are already controlling Bob.", g.run("/0 Bob mimic"));
            assertTrue(g.run("/0 Amy mimic").contains("you are already controlling another fake player"));
            // Sneak is still held when Bob is cleared and is released afterwards, so the next
            // control starts while the sneak key is up.
            g.run("sneak on", "wait 0.1", "/0 Bob clear", "wait 0.1", "sneak off", "wait 0.1");
            // The exact reply shows that control of Amy starts normally and is not ended at once
            // by the earlier sneak press.
            assertEquals("You took control of Amy. Tap Sneak to stop.", g.run("/0 Amy mimic", "wait 0.2"));
            assertTrue(amy.isMimicMode());
        }
    }

    @Test
    void mimicIsRefusedTooFarInAnotherDimensionOrWhenSomeoneElseControls() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            // Being 200 blocks away puts the player beyond view distance.
            g.run("/tp 200 0 0");
            assertEquals("Bob is out of range (beyond view distance).", g.run("/0 Bob mimic"));
            g.run("/execute in minecraft:the_nether run tp 0 0 0");
            assertEquals("Bob is in another dimension.", g.run("/0 Bob mimic"));
            g.run("/execute in minecraft:overworld run tp 1 0 1");
            // A second real player named Amy joins through a fake connection on the server thread
            // and takes control of Bob, so this player's request must be refused.
            ServerPlayer other = new ServerPlayer(g.server(), g.server().overworld(), new GameProfile(UUID.randomUUID(), "Amy"), ClientInformation.createDefault());
            g.server().runOnServerThread(() -> {
                g.server().getPlayerList().placeNewPlayer(new FakeClientConnection(net.minecraft.network.protocol.PacketFlow.SERVERBOUND), other,
                        net.minecraft.server.network.CommonListenerCookie.createInitial(other.getGameProfile(), false));
                MimicController.enterMimic(g.server(), bob, other);
            });
            assertTrue(g.run("/0 Bob mimic").contains("Bob is already controlled by another player."));
        }
    }
}
