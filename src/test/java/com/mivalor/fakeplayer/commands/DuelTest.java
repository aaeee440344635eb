/*
 * Checks duels between a fake player and the real player or another fake: the countdown, fighting,
 * scoring, cancelling, refusals and the closing message. The countdown runs on wall-clock time, so
 * those steps use TestGame.realtime instead of tick waits. Duel state lives in PvpManager keyed by
 * UUIDs, and the tests query it or set it directly to skip a countdown.
 */
package com.mivalor.fakeplayer.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivalor.fakeplayer.TestGame;
import com.mivalor.fakeplayer.patches.FakePlayerEntity;
import com.mivalor.fakeplayer.patches.PvpManager;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class DuelTest {

    @Test
    void aDuelCountsDownThenTheFakeFightsAndScoresAndLeavingEndsIt() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            // Bob gets a sword, the player steps 4 blocks away, and Bob challenges the player.
            g.run("/give Bob diamond_sword", "/tp " + (bob.getX() + 4) + " 0 " + bob.getZ(), "/0 Bob pvp");
            // 5.6 seconds of real time cover the five countdown lines and the Fight line.
            String out = g.realtime(5.6);
            assertTrue(out.contains("Duel starts in 5...") && out.contains("Duel starts in 1...") && out.contains("Fight!"), out);
            assertTrue(bob.isActive() && bob.isMeleeMode());
            // A totem in offhand slot 40 and 2 health make Bob's next hit pop the totem rather
            // than kill.
            g.player().getInventory().setItem(40, new ItemStack(Items.TOTEM_OF_UNDYING));
            g.player().setHealth(2);
            out = g.run("wait 5");
            assertTrue(out.contains("Bob popped Player's totem! Score: 1 - 0"), out);
            // Waits up to 40 × 0.5 = 20 seconds for the kill message.
            for (int i = 0; i < 40 && !out.contains("Player was slain by Bob"); i++) out = g.run("wait 0.5");
            // The totem pop and the kill both count, giving Bob 2.
            assertEquals(2, PvpManager.getPvpKills(bob.getUUID(), g.player().getUUID()));
            out = g.run("/0 Bob clear", "wait 0.1");
            // Removing Bob ends the duel; the score names the player first, so 0 - 2.
            assertTrue(out.contains("The duel between Player and Bob is over. Score: 0 - 2. Bob wins!"), out);
        }
    }

    @Test
    void duelsBetweenFakesAndTheirCancelling() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            FakePlayerEntity amy = g.spawn("Amy");
            assertTrue(g.run("/0 Bob pvp Amy").contains("Bob challenges Amy to a duel!"));
            assertTrue(g.run("/0 Bob pvp Amy no").contains("Duel between Bob and Amy cancelled."));
            // Nothing is printed once the countdown is cancelled.
            assertTrue(g.realtime(5.6).isEmpty(), "a cancelled countdown is silent");
            assertFalse(PvpManager.hasPvpTargets(bob.getUUID()) || PvpManager.hasPvpTargets(amy.getUUID()));
            g.run("/tp " + (bob.getX() + 1) + " 0 " + bob.getZ());
            assertTrue(g.run("/00 pvp").contains("Bob challenges Player"), "the nearest fake duels");
            g.realtime(5.6);
            assertTrue(PvpManager.isPvpOpponent(bob.getUUID(), g.player().getUUID()));
            assertTrue(g.run("/00 pvp no").contains("Duels cancelled: Bob"));
            assertFalse(PvpManager.isPvpOpponent(bob.getUUID(), g.player().getUUID()), "both sides end");
            assertEquals("No duels in progress.", g.run("/00 pvp no"));
            // one fake's duel with the player, cancelled by name or from its backpack, ends on both sides too
            PvpManager.addPvpTarget(g.player().getUUID(), bob.getUUID());
            PvpManager.addPvpTarget(bob.getUUID(), g.player().getUUID());
            assertTrue(g.run("/0 Bob pvp no").contains("Duel between Bob and Player cancelled."));
            assertFalse(PvpManager.isPvpOpponent(bob.getUUID(), g.player().getUUID()));
            // the backpack ends only the clicker's duels: Bob's with Amy goes on
            PvpManager.addPvpTarget(g.player().getUUID(), bob.getUUID());
            g.run("use Bob");
            PvpManager.addPvpTarget(bob.getUUID(), amy.getUUID());
            String said = g.click("Duel", 1) + g.run("wait 0.05");
            assertTrue(said.contains("Duels ended: Bob"), said);
            assertFalse(PvpManager.isPvpOpponent(bob.getUUID(), g.player().getUUID()));
            assertTrue(PvpManager.isPvpTarget(bob.getUUID(), amy.getUUID()));
        }
    }

    @Test
    void creativeAndSelfDuelsAreRefused() {
        try (TestGame g = TestGame.fresh()) {
            g.spawn("Bob");
            // A fake challenging itself is answered as if no such player existed.
            assertEquals("No player named Bob.", g.run("/0 Bob pvp Bob"));
            g.run("/gamemode creative");
            assertEquals("Players in creative mode can't duel.", g.run("/0 Bob pvp"));
            assertEquals("Players in creative mode can't duel.", g.run("/00 pvp"));
        }
    }

    @Test
    void theEndOfADuelTellsTheScoreAndTheWinnerOrADraw() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            FakePlayerEntity amy = g.spawn("Amy");
            // broadcastPvpEnd runs on the server thread; the wait lets its chat line arrive, and
            // with no kills recorded the duel is a draw.
            g.server().runOnServerThread(() -> PvpManager.broadcastPvpEnd(g.server(), "Bob", "Amy", bob.getUUID(), amy.getUUID()));
            assertTrue(g.run("wait 0.05").contains("is over. It's a draw!"));
            // One kill for Amy over Bob; Bob is named first, so the score reads 0 - 1.
            PvpManager.addPvpKill(amy.getUUID(), bob.getUUID());
            g.server().runOnServerThread(() -> PvpManager.broadcastPvpEnd(g.server(), "Bob", "Amy", bob.getUUID(), amy.getUUID()));
            assertTrue(g.run("wait 0.05").contains("Score: 0 - 1. Amy wins!"));
        }
    }
}
