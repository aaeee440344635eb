package com.mivalor.fakeplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivalor.fakeplayer.FakePlayerConfig;
import com.mivalor.fakeplayer.patches.FakePlayerEntity;
import com.mivalor.fakeplayer.patches.LivingEntityRenderStateAccess;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 7: the client's render hooks in the frame each client tick draws (sight lines, spawn ranges, render states). */
class RenderHooksTest {
    /**
     * Holds the two config flags these tests switch on, so each test leaves them as it found them.
     */
    private boolean sightLine, spawnRange;

    @BeforeEach void keep() { sightLine = FakePlayerConfig.enableSightLine; spawnRange = FakePlayerConfig.enableSpawnRange; }
    @AfterEach void restore() { FakePlayerConfig.enableSightLine = sightLine; FakePlayerConfig.enableSpawnRange = spawnRange; }

    /**
     * Only the gizmos of one kind from the frame drawn last, in drawing order.
     */
    private static List<Gizmos.Gizmo> gizmos(TestGame g, String kind) {
        return g.mc.frame().gizmos().stream().filter(z -> z.kind().equals(kind)).toList();
    }

    private static Gizmos.Gizmo lineFrom(TestGame g, Entity fake) {
        // A fake's sight line is found by its start at the fake's eye; when none matches, the
        // failure shows the whole frame dump.
        return gizmos(g, "line").stream().filter(z -> z.from().equals(fake.getEyePosition())).findFirst().orElseThrow(() -> new AssertionError(g.out("frame")));
    }

    @Test
    void sightLinesAreColouredByWhatTheyHit() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerConfig.enableSightLine = true;  // after the start, which loads the config
            // both face +z: Bob at x 0.5 toward the stone, Amy at x 2.5 toward nothing
            FakePlayerEntity bob = g.spawn("Bob"), amy = g.spawn("Amy");
            // Cat stands behind the stone, within Bob's reach: the block hides him
            g.run("/tp 0.5 0 4.5");
            g.spawn("Cat");
            // The player moves well off the lines, then the stone goes between Bob and Cat; the
            // wait lets a frame be drawn.
            g.run("/tp 6.5 0 0.5", "/setblock 0 1 3 minecraft:stone", "wait 0.1");
            Gizmos.Gizmo red = lineFrom(g, bob), green = lineFrom(g, amy);
            assertEquals(0x80FF0000, red.style().stroke());
            assertEquals(0x8000FF00, green.style().stroke());
            // the line runs the whole reach (through the block); the block hit gets the cuboid
            assertEquals(bob.getEyePosition().add(bob.getLookAngle().scale(bob.blockInteractionRange())), red.to());
            assertEquals(List.of(new BlockPos(0, 1, 3)), gizmos(g, "cuboid").stream().map(Gizmos.Gizmo::from).toList());
            // The frame dump prints two decimals: the eye is 1.62 above feet at y 0, and the end
            // 5.00 is 0.50 plus a reach of 4.50.
            assertTrue(g.out("frame").contains("gizmo line 0.50, 1.62, 0.50 to 0.50, 1.62, 5.00 #80FF0000 width 2.0"));
        }
    }

    @Test
    void inactiveFakesGetTheirSpawnRange() {
        // then in a second world, whose player's tick count starts again from zero, with Bob 10 blocks on
        for (int x = 0; x <= 10; x += 10) try (TestGame g = TestGame.fresh()) {
            FakePlayerConfig.enableSpawnRange = true;
            g.run("/tp " + (x + 0.5) + " 0 0.5");
            g.spawn("Bob");
            // Amy is active, so only Bob is an inactive fake that should get a sphere.
            g.spawn("Amy").setActive(true);
            // the client learns a fake's modes when its backpack opens; spheres refresh every 100 ticks
            g.run("/tp " + (x + 1.5) + " 0 2", "use Bob", "close", "use Amy", "close", "wait 5");
            List<Gizmos.Gizmo> rects = gizmos(g, "rect");
            assertFalse(rects.isEmpty());
            // only Bob's sphere (radius 24 around his block x 0 0); Amy's at x + 2 would reach x + 27
            double minX = rects.stream().mapToDouble(z -> ((Vec3) z.from()).x).min().orElseThrow();
            double maxX = rects.stream().mapToDouble(z -> ((Vec3) z.to()).x).max().orElseThrow();
            // Bob's block x is x and the radius is 24, so the lowest face is x - 24 and the
            // highest is x + 24 + 1 = x + 25, since a block spans one unit.
            assertEquals(x - 24, minX);
            assertEquals(x + 25, maxX);
            assertTrue(rects.stream().allMatch(z -> z.style().fill() == 0x1AFF0000));
        }
    }

    @Test
    void aFakesRenderStateCarriesItsId() {
        try (TestGame g = TestGame.fresh()) {
            FakePlayerEntity bob = g.spawn("Bob");
            g.run("wait 0.05");
            var states = g.mc.frame().entities();
            assertEquals(bob.getId(), ((LivingEntityRenderStateAccess) states.get(bob.getId())).getFakePlayerId());
            // An entity that is not a fake carries -1.
            assertEquals(-1, ((LivingEntityRenderStateAccess) states.get(g.player().getId())).getFakePlayerId());
            assertTrue(g.out("frame").contains("entity " + bob.getId() + " Bob STANDING hideHead false fakePlayerId " + bob.getId()));
        }
    }
}
