/*
 * Draws debug gizmos each frame for fake players, meaning any other listed player whose latency is
 * 0. It draws a sight line along each one's look direction up to its block interaction range, and
 * a shaded shell marking a 24-block sphere around each one not in active mode. Both passes run at
 * the start of LevelRenderer.finalizeGizmoCollection inside a per-frame gizmo collection, and each
 * is switched on by its own FakePlayerConfig flag. Sight lines are recomputed every frame. Sphere
 * shells sit in a static cache keyed by entity id, rebuilt at most once per 100 local-player ticks
 * and redrawn from the cache every frame.
 */
package com.mivalor.fakeplayer.mixins;

import com.mivalor.fakeplayer.FakePlayerConfig;
import com.mivalor.fakeplayer.FakePlayerModClient;
import com.mivalor.fakeplayer.patches.SyncModesS2CPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LevelRenderer.class)
public class LevelRendererGizmosMixin {

    /** 在 finalizeGizmoCollection 中收集并渲染 FakePlayer 视线与生成范围。 */
    @Inject(method = "finalizeGizmoCollection", at = @At("HEAD"))
    private void collectFakePlayerGizmos(CallbackInfo ci) {
        LevelRenderer self = (LevelRenderer) (Object) this;
        Minecraft mc = Minecraft.getInstance();
        // Without a loaded level and local player there is nothing to draw or compare against.
        if (mc.level == null || mc.player == null) return;

        if (!FakePlayerConfig.enableSightLine && !FakePlayerConfig.enableSpawnRange) return;

        // Gizmo calls made inside this block go into the per-frame render-thread collection, which
        // try-with-resources closes once both passes are done.
        try (Gizmos.TemporaryCollection temp = self.collectPerFrameRenderThreadGizmos()) {
            if (FakePlayerConfig.enableSightLine) {
                renderSightLines(mc);
            }
            if (FakePlayerConfig.enableSpawnRange) {
                renderSpawnRanges(mc);
            }
        }
    }

    private static void renderSightLines(Minecraft mc) {
        for (AbstractClientPlayer player : mc.level.players()) {
            if (player == mc.player) continue;
            // 延迟为 0 的玩家视为假人
            PlayerInfo info = mc.getConnection() != null ? mc.getConnection().getPlayerInfo(player.getUUID()) : null;
            if (info == null || info.getLatency() != 0) continue;

            // The ray length is that player's own block interaction range, so the line ends where
            // the fake player could reach.
            double range = player.blockInteractionRange();
            Vec3 eyePos = player.getEyePosition(1.0f);
            Vec3 lookVec = player.getLookAngle();
            Vec3 end = eyePos.add(lookVec.scale(range));

            // COLLIDER with Fluid.NONE stops the ray at block collision shapes and lets it pass
            // through fluids.
            BlockHitResult blockHit = mc.level.clip(new ClipContext(
                    eyePos, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player
            ));

            // Entities count only up to the block the ray hits.
            Vec3 entityEnd = blockHit.getType() != HitResult.Type.MISS ? blockHit.getLocation() : end;
            Entity hitEntity = null;
            // The broad search box spans the whole segment to end, not entityEnd, and is grown by
            // one block on every side; the exact test below then uses the shortened segment.
            AABB rayAabb = new AABB(
                Math.min(eyePos.x, end.x), Math.min(eyePos.y, end.y), Math.min(eyePos.z, end.z),
                Math.max(eyePos.x, end.x), Math.max(eyePos.y, end.y), Math.max(eyePos.z, end.z)
            ).inflate(1.0);
            for (Entity entity : mc.level.getEntities(player, rayAabb, e -> e.isPickable() && e != player)) {
                // The first entity from getEntities whose bounding box the shortened segment
                // crosses is taken, which is not necessarily the nearest one.
                if (entity.getBoundingBox().clip(eyePos, entityEnd).isPresent()) {
                    hitEntity = entity;
                    break;
                }
            }

            // The line is yellow whenever an entity is hit, red when only a block is hit, and
            // green when the ray reaches full range with no hit; all three are half transparent.
            int color;
            boolean hasBlock = blockHit.getType() != HitResult.Type.MISS;
            if (hasBlock && hitEntity != null) {
                color = 0x80FFFF00;
            } else if (hasBlock) {
                color = 0x80FF0000;
            } else if (hitEntity != null) {
                color = 0x80FFFF00;
            } else {
                color = 0x8000FF00;
            }

            // The line always runs to full range even when something blocks it; white outlines
            // then mark the block and the entity that were hit.
            Gizmos.line(eyePos, end, color, 2.0f);
            if (hasBlock) {
                Gizmos.cuboid(blockHit.getBlockPos(), new GizmoStyle(0x80FFFFFF, 2.0f, 0));
            }
            if (hitEntity != null) {
                Gizmos.cuboid(hitEntity.getBoundingBox(), new GizmoStyle(0x80FFFFFF, 2.0f, 0));
            }
        }
    }

    /**
     * Radius in blocks of the spawn-range sphere, used both to build shells and to give r2 when
     * drawing.
     */
    private static final int SPAWN_RANGE = 24;

    /** spawnRangeCache 每 100 tick 刷新一次 shell，渲染每帧执行。 */
    private record SphereData(BlockPos center, Set<BlockPos> shell) {}
    /**
     * Maps entity id to the centre block and the shell built around it; being static, it persists
     * across frames and across LevelRenderer instances.
     */
    private static Map<Integer, SphereData> spawnRangeCache = new HashMap<>();
    private static int lastSpawnRangeTick = -1;

    private static void renderSpawnRanges(Minecraft mc) {
        // Rebuilds at most once every 100 ticks of the local player; starting at -1 makes the
        // first call rebuild. A tickCount reset (e.g. on respawn) rebuilds at once.
        if (mc.player.tickCount - lastSpawnRangeTick >= 100 || mc.player.tickCount < lastSpawnRangeTick) {
            lastSpawnRangeTick = mc.player.tickCount;

            // Stale entries are dropped first: the entity has left the client level, its cached
            // modes are gone or active, or it has moved to another block since its shell was
            // built.
            Iterator<Map.Entry<Integer, SphereData>> iter = spawnRangeCache.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, SphereData> e = iter.next();
                Entity fp = mc.level.getEntity(e.getKey());
                SyncModesS2CPayload modes = FakePlayerModClient.getCachedModes(e.getKey());
                if (fp == null || modes == null || modes.active() || !fp.blockPosition().equals(e.getValue().center())) {
                    iter.remove();
                }
            }

            for (AbstractClientPlayer player : mc.level.players()) {
                if (player == mc.player) continue;
                PlayerInfo info = mc.getConnection() != null ? mc.getConnection().getPlayerInfo(player.getUUID()) : null;
                if (info == null || info.getLatency() != 0) continue;
                SyncModesS2CPayload modes = FakePlayerModClient.getCachedModes(player.getId());
                if (modes == null || modes.active()) continue;

                SphereData cached = spawnRangeCache.get(player.getId());
                // A shell already centred on the current block is kept, so a fake player standing
                // still costs no rebuild.
                if (cached != null && cached.center().equals(player.blockPosition())) continue;

                // Building scans (2·24+1)³ = 117,649 cells, which is why it happens only in this
                // periodic refresh; a fake player that moves between refreshes keeps its old
                // sphere until the next one.
                spawnRangeCache.put(player.getId(), new SphereData(player.blockPosition(), buildSpawnSphere(player.blockPosition(), SPAWN_RANGE)));
            }
        }

        GizmoStyle style = GizmoStyle.fill(0x1AFF0000);
        double r2 = SPAWN_RANGE * SPAWN_RANGE;

        // Drawing runs every frame from the cache, six filled faces for each shell block.
        for (SphereData data : spawnRangeCache.values()) {
            double cx = data.center().getX() + 0.5, cy = data.center().getY() + 0.5, cz = data.center().getZ() + 0.5;
            for (BlockPos p : data.shell()) {
                drawOuterFaces(p, cx, cy, cz, r2, style);
            }
        }
    }

    /** BlockPos 半径球体的表层。 */
    private static Set<BlockPos> buildSpawnSphere(BlockPos center, int r) {
        // Distances are measured between block centres, hence the +0.5 on both sides, so the
        // offsets x, y and z always come out as whole numbers.
        double cx = center.getX() + 0.5, cy = center.getY() + 0.5, cz = center.getZ() + 0.5;
        double r2 = (double) r * r;
        Set<BlockPos> set = new HashSet<>();
        for (int bx = center.getX() - r; bx <= center.getX() + r; bx++)
        for (int by = center.getY() - r; by <= center.getY() + r; by++)
        for (int bz = center.getZ() - r; bz <= center.getZ() + r; bz++) {
            double x = bx + 0.5 - cx, y = by + 0.5 - cy, z = bz + 0.5 - cz;
            // Cells farther than r from the centre are left out, and of the cells inside only
            // those with a neighbour outside are kept. With r = 24, offset (24,0,0) gives 576 ≤
            // 576 and its neighbour (25,0,0) gives 625 > 576, so it is kept. Offset (23,0,0) has
            // all six neighbours at or below 576, so it is dropped.
            if (x * x + y * y + z * z > r2) continue;
            if (!isOnBoundary(x, y, z, r2)) continue;
            set.add(new BlockPos(bx, by, bz));
        }
        return set;
    }

    /**
     * True when at least one of the six face-adjacent cells, each offset by one on a single axis,
     * lies beyond the squared radius r2.
     */
    private static boolean isOnBoundary(double x, double y, double z, double r2) {
        return (x + 1) * (x + 1) + y * y + z * z > r2
                || (x - 1) * (x - 1) + y * y + z * z > r2
                || x * x + (y + 1) * (y + 1) + z * z > r2
                || x * x + (y - 1) * (y - 1) + z * z > r2
                || x * x + y * y + (z + 1) * (z + 1) > r2
                || x * x + y * y + (z - 1) * (z - 1) > r2;
    }

    /**
     * Each face is a rect spanning the unit block's corner coordinates on the plane named by its
     * Direction, so all six faces of p are drawn in the given style.
     */
    private static void drawOuterFaces(BlockPos p, double cx, double cy, double cz, double r2, GizmoStyle style) {
        int x = p.getX(), y = p.getY(), z = p.getZ();
        Gizmos.rect(new Vec3(x, y + 1, z), new Vec3(x + 1, y + 1, z + 1), Direction.UP, style);
        Gizmos.rect(new Vec3(x, y, z), new Vec3(x + 1, y, z + 1), Direction.DOWN, style);
        Gizmos.rect(new Vec3(x, y, z), new Vec3(x + 1, y + 1, z), Direction.NORTH, style);
        Gizmos.rect(new Vec3(x, y, z + 1), new Vec3(x + 1, y + 1, z + 1), Direction.SOUTH, style);
        Gizmos.rect(new Vec3(x, y, z), new Vec3(x, y + 1, z + 1), Direction.WEST, style);
        Gizmos.rect(new Vec3(x + 1, y, z), new Vec3(x + 1, y + 1, z + 1), Direction.EAST, style);
    }
}
