/*
 * Tests trade checks: which villager offers a player has ticked on the trading screen, and what a
 * fake player in trade mode does with them. Ticking a box writes the offer's key to
 * trade_checks.json, and the fake then buys only ticked offers. Further tests cover a damaged
 * check file at start-up and the key format built from an offer.
 */
package com.mivalor.fakeplayer.patches;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivalor.fakeplayer.FakePlayerConfig;
import com.mivalor.fakeplayer.TestGame;

import java.nio.file.Files;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

import org.junit.jupiter.api.Test;

class TradeTest {

    @Test
    void tickedOffersAreSavedAndBoughtByAFakeInTradeMode() throws Exception {
        try (TestGame g = TestGame.fresh()) {
            // The checkbox is a static config flag, so the finally block turns it off again and
            // later tests do not see it on.
            FakePlayerConfig.enableTradeCheckbox = true;
            try {
                g.run("/summon villager 0.5 0 6.5 {VillagerData:{profession:\"minecraft:farmer\"}}", "use villager", "wait 0.1");
                String screen = g.out("screen");
                assertTrue(screen.contains("20 Wheat -> 1 Emerald") && screen.contains("1 Emerald -> 6 Bread"), screen);
                // Each offer is expected to show an empty 7 by 7 box drawn in this colour.
                assertTrue(screen.contains("size 7x7 #44000000"), "an empty box on each offer");
                // Finds the drawn text line of the bread offer and takes the y from its "at x,y"
                // part, so the box on the same row can be found and clicked.
                String bread = screen.lines().filter(l -> l.contains("text at") && l.contains("-> 6 Bread")).findFirst().orElseThrow();
                int y = Integer.parseInt(bread.replaceAll(".* at \\d+,(\\d+) .*", "$1"));
                String box = screen.lines().filter(l -> l.contains("box at") && Integer.parseInt(l.replaceAll(".*box at \\d+,(\\d+) .*", "$1")) == y).findFirst().orElseThrow();
                g.out("click " + box.replaceAll(".*box at (\\d+),(\\d+) .*", "$1 $2"));
                // The saved key is the emerald cost's registry key, then "->", then the bread
                // result's key.
                assertTrue(new com.google.gson.Gson().fromJson(Files.readString(g.worldFile("fakeplayer/trade_checks.json")), java.util.Map.class)
                        .containsKey("ResourceKey[minecraft:item / minecraft:emerald]->ResourceKey[minecraft:item / minecraft:bread]"));
                // A box with this colour marks the ticked offer.
                assertTrue(g.out("wait 0.1", "screen").contains("#88FFFFFF"), "the box is ticked");
                g.run("close");
                FakePlayerEntity bob = g.spawn("Bob");
                g.run("/give Bob emerald 3", "/give Bob wheat 40");
                bob.setActive(true);
                bob.setTradeMode(true);
                g.run("wait 15");
                // Three emeralds at one emerald for 6 bread buy 3 times 6, 18 bread, and use up
                // all the emeralds.
                assertEquals(18, bob.getInventory().countItem(Items.BREAD));
                assertEquals(0, bob.getInventory().countItem(Items.EMERALD));
                // Wheat stays at 40 because the wheat-for-emerald offer was never ticked.
                assertEquals(40, bob.getInventory().countItem(Items.WHEAT), "the unticked offer is left alone");
            } finally {
                FakePlayerConfig.enableTradeCheckbox = false;
            }
        }
    }

    @Test
    void aBrokenTradeCheckFileLeavesNoChecksAndTheWorldStarts() throws Exception {
        try (TestGame g = TestGame.fresh()) {
            g.run("quit");
            Files.createDirectories(g.worldFile("fakeplayer"));
            // Writes cut-off JSON to the check file after quitting, so the next start has to read
            // a file that cannot be parsed.
            Files.writeString(g.worldFile("fakeplayer/trade_checks.json"), "{\"a\": tr");
        }
        try (TestGame g = TestGame.reopen()) {
            assertNotNull(g.spawn("Bob"));
            // A file that cannot be parsed leaves no trade checked at all.
            assertFalse(TradeCheckRegistry.isChecked("a"));
        }
    }

    @Test
    void theTradeKeyIsTheSortedCostsThenTheResult() {
        MerchantOffer offer = new MerchantOffer(new ItemCost(Items.EMERALD, 4), java.util.Optional.of(new ItemCost(Items.BUCKET, 1)), new ItemStack(Items.IRON_BOOTS), 12, 1, 0.2f);
        // The costs are sorted, so the bucket comes before the emerald even though the emerald is
        // the first cost; sorted costs are joined by "+", and the result follows "->".
        assertEquals("ResourceKey[minecraft:item / minecraft:bucket]+ResourceKey[minecraft:item / minecraft:emerald]->ResourceKey[minecraft:item / minecraft:iron_boots]",
                TradeCheckRegistry.makeKey(offer));
    }
}
