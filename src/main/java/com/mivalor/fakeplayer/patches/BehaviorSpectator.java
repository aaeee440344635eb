/*
 * Gives a fake player in spectator mode small signs of life, except while mimic mode is on. One
 * countdown of 60 to 140 ticks gives a one-in-five chance either to swing the main hand while
 * riding or to turn sneak on and straight off. A second countdown of 16 to 24 ticks turns the fake
 * toward the nearest living real player closer than 128 blocks.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public class BehaviorSpectator extends BehaviorBase {

    private static final double LOOK_RANGE = 128.0;

    private int timer = 20;
    private int actionTimer = 100;

    public BehaviorSpectator(FakePlayerEntity fake) { super(fake); }

    @Override
    public void tick() {
        if (!fake.isSpectatorMode()) return;
        if (fake.isMimicMode()) return;

        // Action timer: swing when riding, otherwise toggle sneak
        if (--actionTimer <= 0) {
            actionTimer = 100 + fake.getRandom().nextInt(81) - 40;
            if (fake.getRandom().nextInt(5) == 0) {
                if (fake.getVehicle() != null) {
                    fake.swing(InteractionHand.MAIN_HAND);
                } else {
                    fake.setSneakMode(true);
                    fake.setSneakMode(false);
                }
            }
        }

        // Look timer: face nearest real player
        if (--timer > 0) return;
        timer = 20 + fake.getRandom().nextInt(9) - 4;

        Player nearest = null;
        double nearestSq = LOOK_RANGE * LOOK_RANGE;
        for (ServerPlayer p : fake.level().players()) {
            if (p == fake) continue;
            // Other fake players are never looked at.
            if (p instanceof FakePlayerEntity) continue;
            if (!p.isAlive()) continue;
            double dist = fake.distanceToSqr(p);
            if (dist < nearestSq) {
                nearestSq = dist;
                nearest = p;
            }
        }
        if (nearest != null) {
            fake.lookAtPosition(nearest.getX(), nearest.getEyeY(), nearest.getZ());
        }
    }
}
