/*
 * Checks the fake-player commands through chat: the written config defaults, help and list,
 * spawning once the requester steps away, numbered and bad names, the world limit, and commands
 * aimed at one fake or at every fake. Each test drives the game with TestGame.run and asserts on
 * the returned chat lines and on the fake's state.
 */
package com.mivalor.fakeplayer.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivalor.fakeplayer.TestGame;
import com.mivalor.fakeplayer.patches.FakePlayerEntity;

import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class PlayerCommandTest {

    @Test
    void modLoadsAndWritesItsDefaults() throws Exception {
        try (TestGame g = TestGame.fresh()) {
            Properties p = new Properties();
            try (var in = Files.newInputStream(TestGame.GAME_DIR.resolve("config/fakeplayer.properties"))) { p.load(in); }
            // The config file holds exactly six keys after the first start.
            assertEquals(6, p.size());
            assertEquals("true", p.getProperty("enableBackpack"));
            assertEquals("false", p.getProperty("enableSightLine"));
        }
    }

    @Test
    void helpAndEmptyList() {
        try (TestGame g = TestGame.fresh()) {
            assertTrue(g.run("/00 help").contains("/00 summon"));
            assertEquals("No fake players online.", g.run("/00 list"));
        }
    }

    @Test
    void spawnWaitsForTheRequesterToStepAway() {
        try (TestGame g = TestGame.fresh()) {
            // The player stands at 3.5, 0, 7.5 facing yaw 90; the fake is not spawned while the
            // player is in the way.
            g.run("/tp 3.5 0 7.5");
            g.player().setYRot(90);
            assertTrue(g.run("/0 Bob", "wait 0.5").contains("once you step away"));
            assertNull(g.fake("Bob"));
            // Stepping 2 blocks away lets Bob appear where the player stood, with the player's
            // yaw.
            assertTrue(g.run("/tp 5.5 0 7.5", "wait 0.1").contains("Bob joined the game"));
            FakePlayerEntity bob = g.fake("Bob");
            assertEquals(3.5, bob.getX(), 1e-6);
            assertEquals(7.5, bob.getZ(), 1e-6);
            assertEquals(90, bob.getYRot(), 1e-3);
            assertEquals("Fake players online: Bob", g.run("/00 list"));
        }
    }

    @Test
    void numberedNamesAndNameMistakes() {
        try (TestGame g = TestGame.fresh()) {
            // Without a name the fake is numbered; once 001 has spawned after the step away, the
            // next one is 002.
            assertTrue(g.run("/0").contains("001 will spawn"));
            g.run("/tp 3 0 0", "wait 0.1");
            assertTrue(g.run("/0").contains("002 will spawn"));
            assertTrue(g.run("/0 001").contains("already online"));
            // The name has 17 letters, one more than a player name may have.
            assertTrue(g.run("/0 abcdefghijklmnopq").contains("too long"));
        }
    }

    @Test
    void limitFromTheWorldConfigRefusesASecondSpawn() throws Exception {
        // The world file must exist before the game starts, so the world is deleted by hand and
        // opened with reopen, since fresh would delete the file again.
        TestGame.deleteWorld();
        Files.createDirectories(TestGame.GAME_DIR.resolve("world/fakeplayer"));
        Files.writeString(TestGame.GAME_DIR.resolve("world/fakeplayer/death_drop.json"), "{\"enableDeathDrop\":true,\"maxFakePlayers\":1}");
        try (TestGame g = TestGame.reopen()) {
            assertNotNull(g.spawn("Bob"));
            g.run("/0 Amy");
            assertTrue(g.run("/tp 9 0 0", "wait 0.1").contains("limit reached (1)"));
            assertNull(g.fake("Amy"));
        }
    }

    @Test
    void commandsOnOneAndOnAllFakePlayers() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            g.run("/tp 10 0 10");
            assertTrue(g.run("/0 Bob tp").contains("Teleported Bob"));
            assertEquals(10, bob.getX(), 1e-6);
            g.run("/tp 10 0 20");
            // The player is at 10, 0, 20 and Bob at 10, 0, 10, so looking at the player means
            // facing +z, yaw 0.
            g.run("/0 Bob look");
            assertEquals(0, bob.getYRot(), 1e-3);
            // The all-fakes tp acts only on active fakes, so the inactive Bob is reported as none.
            assertEquals("No active fake players.", g.run("/00 tp"));
            bob.setActive(true);
            g.run("/00 tp");
            assertEquals(20, bob.getZ(), 0.5);
            // Summon puts each active fake into follow mode with the player's UUID, and "no"
            // clears both.
            assertTrue(g.run("/00 summon").contains("Bob"));
            assertTrue(bob.isFollowMode());
            assertEquals(g.player().getUUID(), bob.getFollowingUUID());
            g.run("/00 summon no");
            assertFalse(bob.isFollowMode());
            assertNull(bob.getFollowingUUID());
            bob.setActive(false);
            // Spectator mode reaches Bob even though he is inactive again.
            g.run("/00 spectator");
            assertTrue(bob.isSpectatorMode());
            g.run("/00 spectator no");
            assertFalse(bob.isSpectatorMode());
            assertTrue(g.run("/0 Zed look").contains("No fake player named Zed"));
            // Leaving takes a tick, so the wait is needed before the leave message appears.
            assertTrue(g.run("/0 Bob clear", "wait 0.1").contains("Bob left the game"));
            assertNull(g.fake("Bob"));
            assertTrue(FakePlayerEntity.getFakePlayers().isEmpty());
        }
    }

    @Test
    void clearAllRemovesEveryFakePlayer() {
        try (TestGame g = TestGame.fresh()) {
            g.spawn("Bob");
            g.spawn("Amy");
            String out = g.run("/00 clear", "wait 0.1");
            assertTrue(out.contains("Removed: Bob, Amy"), out);
            assertEquals("No fake players online.", g.run("/00 list"));
        }
    }
}
