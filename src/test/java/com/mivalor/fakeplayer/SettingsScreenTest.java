/*
 * Drives the fake-player settings screen through TestGame's console. The tests open it by its key,
 * over the backpack and from Mod Menu, flip client toggles and check the properties file, and
 * change the world-wide death-drop and limit settings both as an operator and after a deop. Each
 * test starts a fresh world, and TestGame.close puts the client toggles back to their defaults and
 * saves them, so a change made in one test does not reach the next. Screen checks read the text
 * dump printed by the "screen" console line.
 */
package com.mivalor.fakeplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivalor.fakeplayer.patches.FakePlayerWorldConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Issue 4: the settings screen, its key, Mod Menu and the world settings it sends. */
class SettingsScreenTest {
    /**
     * The client config file that FakePlayerConfig.save writes and FakePlayerConfig.load reads,
     * under the game directory every test shares.
     */
    private static final Path CONFIG = TestGame.GAME_DIR.resolve("config/fakeplayer.properties");

    /**
     * Checks each part as a plain substring, so one call can check many labels of a dump; the
     * failure message names the missing part and shows the whole text.
     */
    private static void assertHas(String text, String... parts) {
        for (String p : parts) assertTrue(text.contains(p), p + " missing in:\n" + text);
    }

    @Test
    void theKeyOpensAndClosesTheScreen() {
        try (TestGame g = TestGame.fresh()) {
            g.spawn("Bob");
            // The tenth of a second lets the screen be built before it is dumped; the expected
            // toggle labels are the defaults TestGame.close restores, and the limit field starts
            // at 100.
            assertHas(g.out("key fakeplayer.open_settings", "wait 0.1", "screen"), "FakePlayerSettingsScreen \"Fake Player Settings\"",
                    "Button at 44,48 size 80x16: Backpack: ON", "Sight Line: OFF", "Mimic: ON", "Dismount: ON", "Trade Ticks: OFF",
                    "Spawn Range: OFF", "Death Drop: ON", "Max Fakes", ": ◀", "EditBox at 320,120 size 36x16: value \"100\"", ": ▶",
                    "Online: 1", "Done");
            // Pressing the key while the settings screen is open closes it instead of opening it
            // again.
            g.run("key fakeplayer.open_settings");
            assertNull(g.mc.gui.screen());
            // over the backpack: the key opens it on top, and Done goes back to the backpack
            g.run("use Bob", "key fakeplayer.open_settings");
            assertTrue(g.mc.gui.screen() instanceof FakePlayerSettingsScreen);
            // TestGame.click hits the centre of the first widget whose description contains the
            // label, here the Done button.
            g.click("Done", 0);
            assertTrue(g.out("screen").startsWith("Screen ContainerScreen \"Bob's Backpack\""));
        }
    }

    @Test
    void togglesFlipTheirLabelsAndAreSaved() throws Exception {
        try (TestGame g = TestGame.fresh()) {
            g.run("key fakeplayer.open_settings");
            // Each click both flips its label and saves: the file is read straight after, while
            // the screen is still open.
            g.click("Sight Line: OFF", 0);
            g.click("Backpack: ON", 0);
            assertHas(g.out("screen"), "Sight Line: ON", "Backpack: OFF");
            assertHas(Files.readString(CONFIG), "enableSightLine=true", "enableBackpack=false");
            // Setting both fields to the opposite of the file before loading shows that load reads
            // the file rather than keeping the values in memory.
            FakePlayerConfig.enableSightLine = true;
            FakePlayerConfig.enableBackpack = true;
            FakePlayerConfig.load();
            assertTrue(FakePlayerConfig.enableSightLine && !FakePlayerConfig.enableBackpack);
            g.run("close");
            g.spawn("Bob");
            assertTrue(g.run("use Bob").contains("backpacks are turned off"));
        }
    }

    @Test
    void anOpChangesTheLimitAndDeathDrop() throws Exception {
        try (TestGame g = TestGame.fresh()) {
            g.run("key fakeplayer.open_settings");
            // The death-drop toggle gets an answer at once, while the limit is only sent when the
            // screen closes.
            assertEquals("Player disabled fake player death drops.", g.click("Death Drop: ON", 0));
            // From 100: ▶ stays at 100, then each ◀ takes one off, so 100, 99, 98.
            g.click("▶", 0);
            g.click("◀", 0);
            g.click("◀", 0);
            assertHas(g.out("screen"), "Death Drop: OFF", "value \"98\"");
            g.click("value", 0);
            // Clicking the field focuses it; two backspaces clear "98", leaving "1" after typing.
            g.run("key backspace", "key backspace", "type 1");
            assertEquals("Fake player limit set to 1.", g.run("close"));
            // Both world settings end up in the world's own fakeplayer/death_drop.json, not in the
            // client config.
            assertHas(Files.readString(g.worldFile("fakeplayer/death_drop.json")), "\"enableDeathDrop\": false", "\"maxFakePlayers\": 1");
            g.spawn("Bob");
            g.run("/0 Amy");
            // Amy is only spawned once the player steps away, and that is when the limit of 1
            // refuses her.
            assertTrue(g.run("/tp 9 0 0", "wait 0.1").contains("limit reached (1)"));
            // bounds: the arrows stay within 0..100; a typed value is sent as it is and the server keeps it at 0 or more
            g.run("key fakeplayer.open_settings");
            g.click("value", 0);
            g.run("key backspace", "type 100");
            // ▶ at 100 leaves the value at 100, the upper end of the arrows.
            g.click("▶", 0);
            assertHas(g.out("screen"), "value \"100\"");
            g.click("value", 0);
            // Three backspaces clear "100"; the typed -5 is sent unchanged, and the server answers
            // with 0.
            g.run("key backspace", "key backspace", "key backspace", "type -5");
            assertEquals("Fake player limit set to 0.", g.run("close"));
        }
    }

    @Test
    void afterDeopTheWorldSettingsAreRefused() {
        try (TestGame g = TestGame.fresh()) {
            // The screen still opens for a player who is not an operator; only the world changes
            // are refused.
            g.run("/deop Player", "key fakeplayer.open_settings");
            assertEquals("Only operators can change death drops.", g.click("Death Drop: ON", 0));
            g.click("◀", 0);
            assertEquals("Only operators can change the fake player limit.", g.run("close"));
            // Reopening shows the values the server kept, proving neither refused change was
            // applied.
            assertHas(g.out("key fakeplayer.open_settings", "screen"), "Death Drop: ON", "value \"100\"");
            assertTrue(FakePlayerWorldConfig.enableDeathDrop);
            assertEquals(100, FakePlayerWorldConfig.maxFakePlayers);
        }
    }

    @Test
    void modMenuOpensTheSameScreenOverTheOpenOne() {
        try (TestGame g = TestGame.fresh()) {
            // The inventory is opened first so that closing the settings screen can be seen to
            // return to it.
            g.run("key inventory", "modmenu");
            assertTrue(g.mc.gui.screen() instanceof FakePlayerSettingsScreen);
            g.run("close");
            assertTrue(g.out("screen").startsWith("Screen InventoryScreen"));
        }
    }

    @Test
    void theConfigFileReadsBadValuesAsOffAndMissingOnesAsDefaults() throws Exception {
        try (TestGame g = TestGame.fresh()) {
            // Writes a non-boolean value and an upper-case one, and leaves the other keys out of
            // the file.
            Files.writeString(CONFIG, "enableBackpack=maybe\nenableSightLine=TRUE\n");
            FakePlayerConfig.load();
            assertFalse(FakePlayerConfig.enableBackpack);
            // "maybe" reads as false and "TRUE" as true, while the missing mimic and spawn-range
            // keys take their defaults.
            assertTrue(FakePlayerConfig.enableSightLine && FakePlayerConfig.enableMimic && !FakePlayerConfig.enableSpawnRange);
            // Saving writes every key back, including those that were missing from the file.
            FakePlayerConfig.save();
            assertHas(Files.readString(CONFIG), "enableBackpack=false", "enableSightLine=true", "enableMimic=true", "enableSpawnRange=false");
        }
    }
}
