/*
 * Stand-in for Minecraft's Level: a map of block states over a flat floor (grass at y -1, dirt,
 * stone, bedrock at the bottom), block entities, and a list of entities.
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    private static final int MIN_Y = -64, MAX_Y = 320;

    private final ResourceKey<Level> dimension;
    protected final Map<Long, BlockState> blocks;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    private final Map<Integer, BlockPos> destroyProgress = new java.util.concurrent.ConcurrentHashMap<>();

    protected Level(ResourceKey<Level> dimension, Map<Long, BlockState> blocks, Map<BlockPos, BlockEntity> blockEntities) {
        this.dimension = dimension;
        this.blocks = blocks;
        this.blockEntities = blockEntities;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")), Identifier.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public abstract boolean isClientSide();
    public abstract MinecraftServer getServer();
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }
    public int getMinY() { return MIN_Y; }
    public int getMaxY() { return MAX_Y - 1; }
    public boolean isInWorldBounds(BlockPos pos) { return pos.getY() >= MIN_Y && pos.getY() < MAX_Y && Math.abs(pos.getX()) < 30000000 && Math.abs(pos.getZ()) < 30000000; }

    // ---- blocks ----
    /** What is at the position: a placed block, else the floor. */
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos.asLong());
        if (s != null) return s;
        int y = pos.getY();
        if (y < MIN_Y || y >= 0) return Blocks.AIR.defaultBlockState();
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y == -1) return Blocks.GRASS_BLOCK.defaultBlockState();
        if (y >= -4) return Blocks.DIRT.defaultBlockState();
        return Blocks.STONE.defaultBlockState();
    }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /** Places the state; the old block's entity goes, the new block's entity comes. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored: no neighbour, shape or client updates happen, whereas Minecraft's
        // flag 3 notifies neighbours and clients.
        if (!isInWorldBounds(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        blocks.put(pos.asLong(), state);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            BlockEntity be = state.getBlock().newBlockEntity(pos, state);
            if (be != null) setBlockEntity(be);
        }
        state.getBlock().onPlace(state, this, pos, old);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    /**
     * Always air, with moving ignored; Minecraft leaves the position's fluid, so a waterlogged
     * block turns to water.
     */
    public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    /** Removes the block, dropping what it drops when asked. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        BlockEntity be = getBlockEntity(pos);
        if (drop && !isClientSide()) net.minecraft.world.level.block.Block.dropResources(state, this, pos, be, breaker, net.minecraft.world.item.ItemStack.EMPTY);
        // Air replaces the block even where Minecraft leaves its fluid, and no break particles or
        // sound follow.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        blockEntities.put(be.getBlockPos(), be);
    }

    /** Remembers how far the breaker has got into the block (progress below 0 or above 9 clears it). */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        if (progress < 0 || progress > 9) destroyProgress.remove(breakerId);
        else destroyProgress.put(breakerId, pos);
    }

    /**
     * Only the height and ±30,000,000 limits count; a Minecraft server level also checks spawn
     * protection and the world border.
     */
    public boolean mayInteract(Entity entity, BlockPos pos) { return isInWorldBounds(pos); }

    /** The collision boxes of the blocks inside the area, in world coordinates. */
    public List<AABB> getBlockCollisions(AABB area) {
        List<AABB> out = new ArrayList<>();
        int x0 = (int) Math.floor(area.minX), x1 = (int) Math.floor(area.maxX);
        int y0 = (int) Math.floor(area.minY) - 1, y1 = (int) Math.floor(area.maxY);
        int z0 = (int) Math.floor(area.minZ), z1 = (int) Math.floor(area.maxZ);
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos p = new BlockPos(x, y, z);
            AABB box = getBlockState(p).collisionBox();
            if (box == null) continue;
            AABB world = box.move(x, y, z);
            if (world.intersects(area)) out.add(world);
        }
        return out;
    }

    /** Walks the ray block by block and returns the first face it meets, or a miss at its end. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        Vec3 d = to.subtract(from);
        // About eight samples per block of ray length (a 5-block ray takes 41 steps) can skip a
        // block corner the ray only grazes; Minecraft visits every block the ray crosses.
        int steps = (int) Math.ceil(d.length() * 8) + 1;
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(d.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(p);
            if (pos.equals(last)) continue;
            last = pos;
            for (BlockPos q : new BlockPos[]{pos}) {
                BlockState state = getBlockState(q);
                AABB shape = switch (ctx.block()) {
                    case OUTLINE, VISUAL -> state.outlineBox();
                    default -> state.collisionBox();
                };
                // Every fluid mode but NONE treats any liquid as a fixed 0.875-high box, and only
                // where the block has no shape; Minecraft tells source, flowing, water and lava
                // apart.
                if (shape == null && ctx.fluid() != ClipContext.Fluid.NONE && state.liquid()) shape = new AABB(0, 0, 0, 1, 0.875, 1);
                if (shape == null) continue;
                AABB box = shape.move(q.getX(), q.getY(), q.getZ());
                double t = box.clipFraction(from, to);
                if (t < 0) continue;
                Vec3 hit = from.add(d.scale(t));
                return new BlockHitResult(hit, faceOf(box, hit, d), q, t == 0 && box.contains(from));
            }
        }
        // The miss face is always fromYRot(0); Minecraft derives it from the ray's direction.
        return BlockHitResult.miss(to, Direction.fromYRot(0), BlockPos.containing(to));
    }

    private static Direction faceOf(AABB box, Vec3 hit, Vec3 d) {
        double e = 1.0E-6;
        if (Math.abs(hit.x - box.minX) < e) return Direction.WEST;
        if (Math.abs(hit.x - box.maxX) < e) return Direction.EAST;
        if (Math.abs(hit.y - box.minY) < e) return Direction.DOWN;
        if (Math.abs(hit.y - box.maxY) < e) return Direction.UP;
        if (Math.abs(hit.z - box.minZ) < e) return Direction.NORTH;
        if (Math.abs(hit.z - box.maxZ) < e) return Direction.SOUTH;
        return d.y > 0 ? Direction.DOWN : Direction.UP;
    }

    // ---- entities ----
    public abstract List<? extends Player> players();

    public Entity getEntity(int id) { return entities.get(id); }

    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    /** Takes the entity out of this level (it changed level or left). */
    public void removeEntityFor(Entity entity) { entities.remove(entity.getId(), entity); }

    /**
     * Spectators are kept; Minecraft's unfiltered forms of this and getEntitiesOfClass leave them
     * out.
     */
    public List<Entity> getEntities(Entity except, AABB area) { return getEntities(except, area, e -> true); }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(area) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) { return getEntitiesOfClass(type, area, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(area) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public Player getNearestPlayer(Entity entity, double maxDistance) {
        Player best = null;
        double bestSq = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player p : players()) {
            double d = p.distanceToSqr(entity);
            if (!p.isSpectator() && d < bestSq) { bestSq = d; best = p; }
        }
        return best;
    }

}
