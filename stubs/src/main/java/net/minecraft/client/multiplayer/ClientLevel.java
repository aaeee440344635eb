/*
 * Stand-in for Minecraft's ClientLevel: the client's view of the level its player is in. Blocks
 * are shared with the server's level; each client tick mirrors the server's entities with the same
 * ids and UUIDs (the server and the client tick in turn, so reading the server's objects here is safe).
 */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    /**
     * Shares the server level's block and block-entity maps, so a change shows on both sides at
     * once; Minecraft's client keeps its own chunk copies filled from packets.
     */
    public ClientLevel(ServerLevel server) { super(server.dimension(), server.blockMap(), server.blockEntityMap()); }

    @Override public boolean isClientSide() { return true; }
    @Override public MinecraftServer getServer() { return null; }
    @Override public List<AbstractClientPlayer> players() { return players; }

    /** Brings the entities in line with the server's level: new ones come, gone ones go, the rest take the server's state. */
    public void mirror(ServerLevel source, Minecraft mc) {
        Set<Integer> seen = new HashSet<>();
        for (Entity from : source.getAllEntities()) {
            if (from.isRemoved()) continue;
            Entity to = entities.get(from.getId());
            if (to == null || !sameKind(from, to)) {
                to = from instanceof Player p ? (p.getUUID().equals(mc.getPlayerId()) ? mc.localPlayerFor(this, p) : new RemotePlayer(this, p.getGameProfile()))
                        : from.getType().create(this);
                if (to == null) continue;
                to.setId(from.getId());
                to.setUUID(from.getUUID());
                entities.put(to.getId(), to);
                to.setLevel(this);
            }
            seen.add(from.getId());
            copy(from, to);
        }
        entities.values().removeIf(e -> {
            if (seen.contains(e.getId())) return false;
            if (!(e instanceof LocalPlayer)) e.setRemoved(Entity.RemovalReason.DISCARDED);
            return true;
        });
        players.clear();
        for (Entity e : entities.values()) if (e instanceof AbstractClientPlayer p) players.add(p);
    }

    private static boolean sameKind(Entity from, Entity to) {
        return from instanceof Player ? to instanceof AbstractClientPlayer && to.getUUID().equals(from.getUUID()) : to.getType() == from.getType();
    }

    private static void copy(Entity from, Entity to) {
        to.setPos(from.getX(), from.getY(), from.getZ());
        to.setYRot(from.getYRot());
        to.setXRot(from.getXRot());
        to.setYHeadRot(from.getYHeadRot());
        if (to.getPose() != from.getPose()) to.setPose(from.getPose());
        to.setShiftKeyDown(from.isShiftKeyDown());
        to.setSprinting(from.isSprinting());
        to.setSwimming(from.isSwimming());
        to.setInvisible(from.isInvisible());
        to.setCustomName(from.getCustomName());
        to.setOnGround(from.onGround());
        to.setDeltaMovement(from.getDeltaMovement());
        to.tickCount = from.tickCount;
        if (from instanceof LivingEntity lf && to instanceof LivingEntity lt) {
            lt.setYBodyRot(lf.yBodyRot);
            lt.setHealth(lf.getHealth());
            if (to instanceof LocalPlayer lp) lp.getInventory().setSelectedSlot(((Player) from).getInventory().getSelectedSlot());
            else for (EquipmentSlot slot : EquipmentSlot.values()) lt.setItemSlot(slot, lf.getItemBySlot(slot).copy());
        }
        if (from instanceof Player pf && to instanceof Player pt) {
            pt.experienceLevel = pf.experienceLevel;
            pt.experienceProgress = pf.experienceProgress;
            pt.totalExperience = pf.totalExperience;
        }
        if (from instanceof ItemEntity a && to instanceof ItemEntity b) b.setItem(a.getItem().copy());
    }
}
