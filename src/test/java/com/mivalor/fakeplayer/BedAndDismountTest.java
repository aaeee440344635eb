/*
 * Checks two ways a player's action undoes what a fake did with behaviorUse.useOnce. Using the bed
 * a fake sleeps in wakes the fake without putting the player to bed. Sneak-attacking a fake in a
 * boat makes it get off, with no damage; the reply says so when it isn't riding, and the attack is
 * refused while the two are in a duel.
 */
package com.mivalor.fakeplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivalor.fakeplayer.patches.FakePlayerEntity;
import com.mivalor.fakeplayer.patches.PvpManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

import org.junit.jupiter.api.Test;

class BedAndDismountTest {

    @Test
    void aSleepingFakeWakesWhenThePlayerUsesItsBed() {
        try (TestGame g = TestGame.fresh()) {
            // A south-facing bed, head at z 3 and foot at z 2. Bob's pitch of 30 lets useOnce on
            // the server thread reach the bed.
            g.run("/setblock 0 0 3 red_bed[part=head,facing=south]", "/setblock 0 0 2 red_bed[part=foot,facing=south]");
            FakePlayerEntity bob = g.spawn("Bob");
            bob.setXRot(30);
            g.server().runOnServerThread(bob.behaviorUse::useOnce);
            assertTrue(bob.isSleeping());
            assertTrue(g.out("wait 0.05", "frame").contains("Bob SLEEPING"));
            g.run("/tp 2 0 3", "use 0 0 2");
            assertFalse(bob.isSleeping());
            assertFalse(g.player().isSleeping(), "the player does not take the bed");
        }
    }

    @Test
    void sneakAttackingARidingFakeDismountsIt() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            // The boat is summoned 2 blocks along +z from Bob, and a pitch of 40 lets useOnce
            // board it.
            g.run("/summon oak_boat " + bob.getX() + " 0 " + (bob.getZ() + 2));
            bob.setXRot(40);
            g.server().runOnServerThread(bob.behaviorUse::useOnce);
            assertTrue(bob.getVehicle() instanceof AbstractBoat, "Bob boarded the boat");
            assertTrue(g.run("sneak on", "attack Bob").contains("Bob got off"));
            assertEquals(null, bob.getVehicle());
            assertTrue(g.run("attack Bob").contains("Bob isn't riding anything"));
            PvpManager.addPvpTarget(bob.getUUID(), g.player().getUUID());
            assertTrue(g.run("attack Bob").contains("Bob is in a duel"));
            // After three sneak attacks, Bob's health is still full.
            assertEquals(bob.getMaxHealth(), bob.getHealth(), "a sneak attack does no harm");
        }
    }
}
