/* Stand-in for Minecraft's PlayerList: the players on the server, their placement and removal, bans and operators. */
package net.minecraft.server.players;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new ConcurrentHashMap<>();
    private final UserBanList bans = new UserBanList();
    private final Set<UUID> ops = ConcurrentHashMap.newKeySet();
    private final int viewDistance = 10;

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    /** Joins the player: its connection listener, its level, the list, then the join message and event. */
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        server.services().nameToIdCache().add(player.nameAndId());
        ServerLevel level = player.level();
        ServerGamePacketListenerImpl listener = new ServerGamePacketListenerImpl(server, connection, player, cookie);
        player.initInventoryMenu();
        players.add(player);
        playersByUUID.put(player.getUUID(), player);
        level.addNewPlayer(player);
        broadcastSystemMessage(Component.translatable("multiplayer.player.joined", player.getDisplayName()), false);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(listener, listener.sender(), server);
    }

    public void remove(ServerPlayer player) {
        if (player.containerMenu != player.inventoryMenu) player.doCloseContainer();
        player.stopRiding();
        player.level().removePlayerImmediately(player);
        players.remove(player);
        playersByUUID.remove(player.getUUID(), player);
    }

    /** Disconnects everyone, as the server does when it stops. */
    public void removeAll() {
        for (ServerPlayer p : players) p.connection.disconnect(Component.translatable("multiplayer.disconnect.server_shutdown"));
    }

    public List<ServerPlayer> getPlayers() { return players; }
    public ServerPlayer getPlayer(UUID id) { return playersByUUID.get(id); }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().name().equalsIgnoreCase(name)) return p;
        return null;
    }

    public int getViewDistance() { return viewDistance; }
    public UserBanList getBans() { return bans; }
    public boolean isOp(NameAndId player) { return ops.contains(player.id()); }
    public void op(NameAndId player) { ops.add(player.id()); }
    public void deop(NameAndId player) { ops.remove(player.id()); }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.sendSystemMessage(message);
        for (ServerPlayer p : players) p.sendSystemMessage(message, overlay);
    }
}
