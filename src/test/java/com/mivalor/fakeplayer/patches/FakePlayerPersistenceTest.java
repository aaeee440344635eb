/*
 * Tests that fake players and their settings survive a quit and a fresh start of the same test
 * world. Each test opens a world with TestGame.fresh and, where it checks a restart, closes it and
 * opens TestGame.reopen on the world files left behind. Assertions read the JSON files under the
 * world's fakeplayer folder or query the restored entities. Between the two blocks, files can be
 * written directly to set up the next start, as death_drop.json is here.
 */
package com.mivalor.fakeplayer.patches;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivalor.fakeplayer.TestGame;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class FakePlayerPersistenceTest {

    @Test
    void quitSavesAndTheNextStartRestores() throws Exception {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            g.run("/tp 4 0 6", "/0 Bob tp", "/00", "/00 summon");
            // Quitting is what writes the save files checked below; the second block then depends
            // on reopen starting from what this quit left on disk.
            g.run("quit");
            String saved = Files.readString(g.worldFile("fakeplayer/fakeplayers.json"));
            // The match includes the space after the colon, so this check depends on how the save
            // file is formatted.
            assertTrue(saved.contains("\"name\": \"Bob\""), saved);
            assertTrue(Files.exists(g.worldFile("fakeplayer/uuid/" + bob.getUUID() + ".json")));
        }
        try (TestGame g = TestGame.reopen()) {
            FakePlayerEntity bob = g.fake("Bob");
            assertNotNull(bob);
            // A tolerance of half a block lets the restored position differ slightly from the
            // teleport target of 4 0 6 and still pass.
            assertEquals(4, bob.getX(), 0.5);
            assertEquals(6, bob.getZ(), 0.5);
            assertTrue(bob.isMeleeMode());
            assertTrue(bob.isFollowMode());
            assertTrue(bob.isActive());
            assertEquals(g.player().getUUID(), bob.getFollowingUUID());
        }
    }

    @Test
    void loadSkipsOnlineOnesAndBringsBackRemovedOnesWhateverTheLimit() throws Exception {
        try (TestGame g = TestGame.fresh()) {
            g.spawn("Bob");
            g.spawn("Amy");
            g.run("quit");
            // The limit of one is written after the quit, so the reopened world starts with two
            // saved fake players and a limit lower than that.
            Files.writeString(g.worldFile("fakeplayer/death_drop.json"), "{\"enableDeathDrop\":true,\"maxFakePlayers\":1}");
        }
        try (TestGame g = TestGame.reopen()) {
            // Both were already brought back at start-up, so load finds only online ones and
            // restores none; the next line shows both exist despite the limit of one.
            assertTrue(g.run("/00 load").contains("No saved fake players"));
            assertEquals(2, FakePlayerEntity.getFakePlayers().size());
            // The short wait lets the removal take effect before load runs, so Bob now counts as
            // removed and is loaded again.
            g.run("/0 Bob clear", "wait 0.1");
            assertTrue(g.run("/00 load").contains("Loaded: Bob"));
            assertNotNull(g.fake("Bob"));
        }
    }

    @Test
    void loadingFlagsOnlyTurnsThemOn() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            // The flags are saved while sneak is still off, so the load below can only show
            // whether a saved off value clears a flag that was turned on later.
            FakePlayerPersistence.saveBehaviorFlags(g.server(), bob);
            bob.setSneakMode(true);
            FakePlayerPersistence.loadBehaviorFlags(g.server(), bob);
            assertTrue(bob.isSneakMode());
            assertFalse(bob.isActive());
        }
    }

    @Test
    void noFakePlayerLeftDeletesTheSaveFile() {
        try (TestGame g = TestGame.fresh()) {
            g.spawn("Bob");
            FakePlayerPersistence.saveFakePlayers(g.server());
            assertTrue(Files.exists(g.worldFile("fakeplayer/fakeplayers.json")));
            // After the last fake player is cleared, quitting saves an empty set, and the file is
            // expected to be deleted rather than left holding nothing.
            g.run("/0 Bob clear", "wait 0.1", "quit");
            assertFalse(Files.exists(g.worldFile("fakeplayer/fakeplayers.json")));
        }
    }
}
