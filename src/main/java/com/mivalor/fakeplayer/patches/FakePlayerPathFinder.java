/*
 * Runs an A* search over block positions to find a walking route for a fake player, returning a
 * FakePlayerPath of Nodes from start to goal. findPath expands each polled Node in eight
 * horizontal directions, using getWalkableY to choose a flat, step-up, drop-down or ladder height,
 * adding gap jumps of up to two blocks and straight ladder climbs. isPassable, isWalkableGround
 * and getTerrainCost classify blocks, and key packs coordinates into a long for the maps. All
 * search state is local to one findPath call, so separate calls share nothing. If the goal is not
 * reached, the closest expanded node can be returned as a partial path.
 */
package com.mivalor.fakeplayer.patches;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EndGatewayBlock;
import net.minecraft.world.level.block.EndPortalBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class FakePlayerPathFinder {

    /**
     * Caps how many nodes are polled from the open set; once it is hit, the loop stops and the
     * best-effort fallback below decides the result.
     */
    private static final int MAX_NODES = 1000;
    private static final double MOVE_COST_STRAIGHT = 1.0;
    /**
     * Roughly the square root of two, so a diagonal step costs about its true length.
     */
    private static final double MOVE_COST_DIAGONAL = 1.414;

    public static FakePlayerPath findPath(Level level, BlockPos start, BlockPos goal, int maxDistance) {
        return findPath(level, start, goal, maxDistance, false);
    }

    public static FakePlayerPath findPath(Level level, BlockPos start, BlockPos goal, int maxDistance, boolean exact) {
        // Compares the x+y+z block distance against the square of maxDistance, so maxDistance 10
        // accepts goals up to 100 blocks apart.
        if (start.distManhattan(goal) > maxDistance * maxDistance) {
            return null;
        }

        PriorityQueue<Node> openSet = new PriorityQueue<>();
        // allNodes keeps one Node per packed position, so a position reached again updates the
        // same object; closedSet holds positions already expanded.
        Map<Long, Node> allNodes = new HashMap<>();
        Set<Long> closedSet = new HashSet<>();

        Node startNode = new Node(start.getX(), start.getY(), start.getZ());
        startNode.g = 0;
        startNode.h = heuristic(start, goal);
        startNode.f = startNode.h;
        openSet.add(startNode);
        allNodes.put(key(start.getX(), start.getY(), start.getZ()), startNode);

        // Holds the expanded node with the smallest heuristic; a strict comparison keeps the
        // earlier node on ties.
        Node bestNode = startNode; // Best effort (closest to goal)
        int iterations = 0;
        // The post-increment allows exactly MAX_NODES polls, counting polls that are skipped as
        // already closed.
        while (!openSet.isEmpty() && iterations++ < MAX_NODES) {
            Node current = openSet.poll();
            long ck = key(current.x, current.y, current.z);

            if (closedSet.contains(ck)) continue;
            closedSet.add(ck);

            if (current.h < bestNode.h) {
                bestNode = current;
            }

            // Reach goal?
            if (current.x == goal.getX() && Math.abs(current.y - goal.getY()) <= 1 && current.z == goal.getZ()) {
                return reconstructPath(current);
            }

            // Neighbors (Walking)
            int[][] dirs = {
                {0, 1}, {0, -1}, {1, 0}, {-1, 0}, // Cardinal
                {1, 1}, {1, -1}, {-1, 1}, {-1, -1} // Diagonal
            };

            for (int[] d : dirs) {
                int nx = current.x + d[0];
                int nz = current.z + d[1];

                // Try finding walkable Y at nx, nz
                int[] yLevels = getWalkableY(level, nx, current.y, nz);
                for (int ny : yLevels) {
                    long nk = key(nx, ny, nz);
                    if (closedSet.contains(nk)) continue;

                    // The entry is created before the terrain and diagonal checks, so a rejected
                    // position keeps g at Double.MAX_VALUE and is simply reused if reached again.
                    Node neighbor = allNodes.get(nk);
                    if (neighbor == null) {
                        neighbor = new Node(nx, ny, nz);
                        allNodes.put(nk, neighbor);
                    }

                    // Check cost of moving to neighbor (Danger / Terrain)
                    double terrainCost = getTerrainCost(level, nx, ny, nz);
                    // A negative terrain cost means the position must never be entered.
                    if (terrainCost < 0) continue; // Blocked (e.g. Nether Portal)

                    // Diagonal check: at least one of the two side blocks must be passable
                    boolean isDiagonal = d[0] != 0 && d[1] != 0;
                    if (isDiagonal) {
                        BlockPos p1 = new BlockPos(nx, ny, current.z);
                        BlockPos p2 = new BlockPos(current.x, ny, nz);
                        if (!isPassable(level, p1) && !isPassable(level, p2)) continue;
                    }

                    double moveCost = isDiagonal ? MOVE_COST_DIAGONAL : MOVE_COST_STRAIGHT;
                    // Penalty for Y difference (prefer flat)
                    double yCost = Math.abs(ny - current.y) * 0.5;
                    double g = current.g + moveCost + yCost + terrainCost;

                    // A new node starts at Double.MAX_VALUE, so the first route to it always wins.
                    // The remove-then-add is required because PriorityQueue does not reorder when
                    // f changes, and remove finds the node through its coordinate-based equals.
                    if (g < neighbor.g) {
                        neighbor.g = g;
                        neighbor.h = heuristic(new BlockPos(nx, ny, nz), goal);
                        neighbor.f = g + neighbor.h;
                        neighbor.parent = current;

                        openSet.remove(neighbor);
                        openSet.add(neighbor);
                    }
                }

                // If no walkable Y found (e.g. hole), maybe we can JUMP?
                if (yLevels.length == 0 && (d[0] >= -1 && d[0] <= 1 && d[1] >= -1 && d[1] <= 1)) {
                    // Check if we are at the edge (solid ground at current.y - 1)
                    if (isWalkableGround(level, new BlockPos(current.x, current.y - 1, current.z))) {
                        // Target body at (nx, current.y, nz)
                        BlockPos body = new BlockPos(nx, current.y, nz);
                        BlockPos ground = body.below();
                        
                        // The gap cell needs a passable body and a non-solid block beneath it;
                        // otherwise it is not a gap.
                        if (isPassable(level, body) && !level.getBlockState(ground).isSolid() && !ground.equals(new BlockPos(current.x, current.y - 1, current.z))) {
                            // Gap detected: look for a landing spot further along the direction
                            int maxJump = 2;
                            
                            int stepX = d[0];
                            int stepZ = d[1];
                            if (stepX == 0 && stepZ == 0) stepX = 1; // Safety default

                            // Landings are tried one and two blocks past the gap cell at the
                            // current height: from x=0 heading +x, the gap is x=1, and landings
                            // x=2 then x=3 are checked.
                            for (int dist = 1; dist <= maxJump; dist++) {
                                int lx = nx + stepX * dist;
                                int lz = nz + stepZ * dist;
                                
                                // Check landing: Ground exists at current.y - 1?
                                if (isWalkableGround(level, new BlockPos(lx, current.y - 1, lz))) {
                                    // Body and Head must be passable at landing
                                    if (isPassable(level, new BlockPos(lx, current.y, lz)) && 
                                        isPassable(level, new BlockPos(lx, current.y + 1, lz))) {
                                        
                                        // Jumping costs 2 per block of distance
                                        double jumpCost = dist * 2.0;

                                        // The node added is the gap position next to the current node
                                        long jk = key(nx, current.y, nz);
                                        
                                        // Check closed status
                                        if (closedSet.contains(jk)) break;
                                        
                                        // The node recorded is the gap cell itself, not the
                                        // landing; the landing is reached only when the gap node
                                        // is later expanded like any other.
                                        Node jumpNode = allNodes.get(jk);
                                        if (jumpNode == null) {
                                            jumpNode = new Node(nx, current.y, nz);
                                            allNodes.put(jk, jumpNode);
                                        }
                                        
                                        double g = current.g + jumpCost;
                                        if (g < jumpNode.g) {
                                            jumpNode.g = g;
                                            jumpNode.h = heuristic(new BlockPos(nx, current.y, nz), goal);
                                            jumpNode.f = g + jumpNode.h;
                                            jumpNode.parent = current;
                                            
                                            openSet.remove(jumpNode);
                                            openSet.add(jumpNode);
                                        }
                                        // Stops at the nearest landing, so the shortest jump is
                                        // kept.
                                        break; // Found landing
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Neighbors (Climbing)
            // If current is climbable (Ladder/Vine), can we go UP?
            if (isClimbable(level, current.x, current.y, current.z)) {
                int ny = current.y + 1;
                BlockPos body = new BlockPos(current.x, ny, current.z);
                BlockPos head = new BlockPos(current.x, ny + 1, current.z);
                if (isPassable(level, body) && isPassable(level, head)) {
                     long nk = key(current.x, ny, current.z);
                     if (!closedSet.contains(nk)) {
                        Node neighbor = allNodes.get(nk);
                        if (neighbor == null) {
                            neighbor = new Node(current.x, ny, current.z);
                            allNodes.put(nk, neighbor);
                        }
                        
                        // Costs only the 0.5 height penalty, with no base move cost or terrain
                        // cost, so ladder climbs are cheaper than walking steps.
                        double g = current.g + Math.abs(ny - current.y) * 0.5;
                        if (g < neighbor.g) {
                             neighbor.g = g;
                             neighbor.h = heuristic(new BlockPos(current.x, ny, current.z), goal);
                             neighbor.f = g + neighbor.h;
                             neighbor.parent = current;
                             openSet.remove(neighbor);
                             openSet.add(neighbor);
                        }
                     }
                }
            }
        }

        // Failed to reach exact goal
        if (bestNode != startNode && !exact) {
            return reconstructPath(bestNode);
        }

        return null;
    }

    // Returns array of valid Y values for a given x, z
    private static int[] getWalkableY(Level level, int x, int y, int z) {
        // Ground at y-1 (Current level flat walking)
        BlockPos ground = new BlockPos(x, y - 1, z);
        BlockPos body = new BlockPos(x, y, z);

        // 1. Current level flat
        if (isWalkableGround(level, ground) && isPassable(level, body)) {
            // Only the body cell is checked here, not the head cell above it.
            return new int[]{y};
        }

        // 2. Jump Up 1 (Slab or Step)
        // Ground at y (meaning we are at y+1)
        BlockPos stepGround = new BlockPos(x, y, z);
        // The block at the current height in the target column becomes the floor, and the player
        // would stand one block higher.
        BlockPos stepBody = new BlockPos(x, y + 1, z);
        if (isWalkableGround(level, stepGround) && isPassable(level, stepBody)) {
            return new int[]{y + 1};
        }

        // 3. Fall Down 1
        // Ground at y-2 (meaning we are at y-1)
        BlockPos fallGround = new BlockPos(x, y - 2, z);
        BlockPos fallBody = new BlockPos(x, y - 1, z);
        if (isWalkableGround(level, fallGround) && isPassable(level, fallBody)) {
            return new int[]{y - 1};
        }

        // 4. Inside a ladder/vine at the current level
        if (isClimbable(level, body)) { // If current is climbable
             // Inside a ladder, the cell above must also be passable for the node to count.
             if (isPassable(level, body.above())) {
                 return new int[]{y}; // Valid node: Inside ladder
             }
        }

        // 5. Ladder/vine up to 2 blocks higher, reachable through passable blocks
        for (int sy = y + 1; sy <= y + 2; sy++) {
            BlockPos scanBody = new BlockPos(x, sy, z);
            if (isClimbable(level, scanBody)) {
                boolean clear = true;
                for (int cy = y + 1; cy < sy; cy++) {
                    if (!isPassable(level, new BlockPos(x, cy, z))) {
                        clear = false;
                        break;
                    }
                }
                if (clear) {
                    return new int[]{sy};
                }
            }
        }

        return new int[0];
    }

    private static boolean isWalkableGround(Level level, BlockPos pos) {
        // Positions outside the world count as ground, while isPassable treats the same positions
        // as blocked.
        if (!level.isInWorldBounds(pos)) return true; // Out of bounds counts as ground
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        // Lava and water count as ground here; getTerrainCost adds their penalties.
        if (state.getBlock() == Blocks.LAVA) return true; // Lava is "walkable" but dangerous
        if (state.getBlock() == Blocks.WATER) return true; // Water is walkable

        //특정 블록은 불완전하지만 지나갈 수 있는 바닥
        if (state.getBlock() instanceof StairBlock) return true;
        if (state.getBlock() instanceof SlabBlock) return true;
        // Fence, Fence Gate, Wall, Bars - Not good for ground
        if (state.getBlock() instanceof FenceBlock || 
            state.getBlock() instanceof FenceGateBlock ||
            state.getBlock() instanceof WallBlock ||
            state.getBlock() instanceof IronBarsBlock) {
            // Fence-like blocks are rejected before the solidity test, since they cannot be stood
            // on here.
            return false;
        }

        // Climbable blocks count as ground so that a ladder top can be stood on.
        if (isClimbable(level, pos)) return true;
        return state.isSolid();
    }

    static boolean isPassable(Level level, BlockPos pos) {
        // Unlike isWalkableGround, out-of-bounds positions are treated as blocked.
        if (!level.isInWorldBounds(pos)) return false; // Void / Out of bounds is NOT passable
        
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return true;

        // 위험한 지형은 통행 가능으로 처리 (비용은 getTerrainCost에서 부과)
        if (state.getBlock() == Blocks.LAVA ||
            state.getBlock() == Blocks.CACTUS ||
            state.getBlock() == Blocks.SWEET_BERRY_BUSH
        ) return true;
        // 사다리, 덩굴 등은 통행 가능 (Climbable)
        if (isClimbable(level, pos)) return true;

        // 문과 울타리 문은 통행 가능
        if (state.getBlock() instanceof DoorBlock || state.getBlock() instanceof FenceGateBlock) return true; // 자동으로 열 수 있거나 지나지는 가능
        if (state.getBlock() instanceof FenceBlock || state.getBlock() instanceof WallBlock || state.getBlock() instanceof IronBarsBlock) return false; // 울타리는 못 넘어감 (높이때문에 봇들이 못해)

        // Anything left over is passable only if it is not solid.
        return !state.isSolid();
    }

    private static boolean isClimbable(Level level, int x, int y, int z) {
        return isClimbable(level, new BlockPos(x, y, z));
    }
    
    private static boolean isClimbable(Level level, BlockPos pos) {
         if (!level.isInWorldBounds(pos)) return false;
         // Uses the CLIMBABLE block tag, so any block in that tag counts, not only ladders and
         // vines.
         return level.getBlockState(pos).is(BlockTags.CLIMBABLE);
    }

    private static double getTerrainCost(Level level, int x, int y, int z) {
        BlockPos groundPos = new BlockPos(x, y - 1, z);
        BlockPos bodyPos = new BlockPos(x, y, z);
        BlockState ground = level.getBlockState(groundPos);
        BlockState body = level.getBlockState(bodyPos);
        
        // Portal Block Check
        if (body.getBlock() instanceof NetherPortalBlock || 
            body.getBlock() instanceof EndPortalBlock || 
            body.getBlock() instanceof EndGatewayBlock) {
            return -1.0;
        }

        // Keep away from portals: any nether/end portal within 3 blocks at body level blocks the position
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                if (dx == 0 && dz == 0) continue;
                BlockState s = level.getBlockState(new BlockPos(x + dx, y, z + dz));
                if (s.getBlock() instanceof NetherPortalBlock || s.getBlock() instanceof EndPortalBlock) {
                    return -1.0;
                }
            }
        }

        // Dangerous blocks
        if (body.getBlock() == Blocks.LAVA) return 100.0;
        // Fire and soul fire in the body cell cost 20; lava one block below costs 80.
        if (body.getBlock() == Blocks.FIRE || body.getBlock() == Blocks.SOUL_FIRE) return 20.0;
        if (ground.getBlock() == Blocks.LAVA) return 80.0; // Standing on lava cost
        if (body.getBlock() == Blocks.CACTUS) return 20.0;
        if (body.getBlock() == Blocks.SWEET_BERRY_BUSH) return 10.0;
        if (body.getBlock() == Blocks.WATER) return 10.0; // Swim cost

        // Avoid lava nearby
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                BlockPos adj = new BlockPos(x + dx, y, z + dz);
                if (level.getBlockState(adj).getBlock() == Blocks.LAVA) return 50.0;
                adj = new BlockPos(x + dx, y - 1, z + dz);
                if (level.getBlockState(adj).getBlock() == Blocks.LAVA) return 50.0;
            }
        }

        return 0.0;
    }

    /**
     * From (0,64,0) to (3,66,4) this gives 3 + 4 + 2 × 0.5 = 8.
     */
    private static double heuristic(BlockPos a, BlockPos b) {
        // Manhattan with Y penalty
        return Math.abs(a.getX() - b.getX()) + Math.abs(a.getZ() - b.getZ()) + Math.abs(a.getY() - b.getY()) * 0.5;
    }

    /**
     * Follows parent links from the end node back to the start, whose parent is null, then
     * reverses the list so the start comes first.
     */
    private static FakePlayerPath reconstructPath(Node end) {
        List<Node> nodes = new ArrayList<>();
        Node current = end;
        while (current != null) {
            nodes.add(current);
            current = current.parent;
        }
        Collections.reverse(nodes);
        return new FakePlayerPath(nodes);
    }

    private static long key(int x, int y, int z) {
        // Packs x into 26 bits at bit 38, y into 12 bits at bit 26 and z into the low 26 bits; the
        // masks keep the low bits of negative values, so coordinates stay unique within those
        // widths. For example, key(1, 2, 3) = (1<<38) | (2<<26) | 3.
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (y & 0xFFF) << 26) | (long) (z & 0x3FFFFFF);
    }

    /**
     * A search node: g is the cost so far, h is the heuristic estimate, f = g + h orders the open
     * set, and parent links back toward the start for reconstructPath.
     */
    public static class Node implements Comparable<Node> {
        public final int x, y, z;
        /**
         * Double.MAX_VALUE marks a node that has not been reached, so the first real cost always
         * replaces it.
         */
        public double g = Double.MAX_VALUE; // Cost from start
        public double h; // Heuristic
        public double f; // Total
        public Node parent;

        public Node(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public Vec3 asVec3() {
            // The x and z coordinates are centred in the block, and y is the feet height.
            return new Vec3(x + 0.5, y, z + 0.5);
        }

        @Override
        public int compareTo(Node o) {
            // Ordering uses f alone, while equality uses coordinates, so two different positions
            // with the same f simply tie in the queue.
            return Double.compare(this.f, o.f);
        }
        
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Equality by coordinates lets PriorityQueue.remove find a node during cost updates.
            if (o instanceof Node n) return x == n.x && y == n.y && z == n.z;
            return false;
        }
        
        @Override
        public int hashCode() {
            // Truncating the packed key keeps z and the low bits of y; equal coordinates always
            // give equal hashes, which matches equals.
            return (int) key(x, y, z);
        }
    }
}
