/*
 * Stand-in for Minecraft's ServerLevel: a level of the server. Each tick it ticks its entities
 * (riders through their vehicle) and gives placed blocks their random ticks.
 */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, new ConcurrentHashMap<>(), new ConcurrentHashMap<>());
        this.server = server;
    }

    @Override public boolean isClientSide() { return false; }
    @Override public MinecraftServer getServer() { return server; }
    @Override public List<ServerPlayer> players() { return players; }

    /** The placed blocks (the floor is implicit), shared with the client's view of this level. */
    public Map<Long, BlockState> blockMap() { return blocks; }
    public Map<BlockPos, BlockEntity> blockEntityMap() { return blockEntities; }

    public Entity getEntity(UUID id) {
        for (Entity e : entities.values()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
        addFreshEntity(player);
    }

    public void removePlayerImmediately(ServerPlayer player) {
        players.remove(player);
        removeEntityFor(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    @Override
    public void removeEntityFor(Entity entity) {
        super.removeEntityFor(entity);
        if (entity instanceof ServerPlayer p) players.remove(p);
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof ServerPlayer p && !players.contains(p)) players.add(p);
        return super.addFreshEntity(entity);
    }

    public void tick() {
        for (Entity e : new ArrayList<>(entities.values())) {
            if (!e.isRemoved() && !e.isPassenger()) {
                e.tick();
                for (Entity rider : new ArrayList<>(e.getPassengers())) rider.rideTick();
            }
            if (e.isRemoved() && !(e instanceof ServerPlayer)) entities.remove(e.getId(), e);
        }
        for (Map.Entry<Long, BlockState> b : new ArrayList<>(blocks.entrySet())) {
            BlockState state = b.getValue();
            // The randomTickSpeed game rule is not read: each placed block has a fixed 3 in 4096
            // chance per tick, which matches the rule's default of 3 picks per 4096-block section.
            if (state.isRandomlyTicking() && random.nextInt(4096) < 3) state.randomTick(this, BlockPos.of(b.getKey()), random);
        }
    }
}
