/* Stand-in for Minecraft's ClientPacketListener: the client end of the connection to the server, with the player list. */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MerchantMenu;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final Connection connection;
    private final Map<UUID, PlayerInfo> playerInfos = new LinkedHashMap<>();

    public ClientPacketListener(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public Connection getConnection() { return connection; }
    public void send(Packet<?> packet) { connection.send(packet); }
    public PlayerInfo getPlayerInfo(UUID id) { return playerInfos.get(id); }

    /** The player list as the server has it: latency (0 for fake players) and game mode. */
    public void updatePlayerInfos(List<ServerPlayer> players) {
        Set<UUID> online = new HashSet<>();
        for (ServerPlayer p : players) {
            online.add(p.getUUID());
            playerInfos.computeIfAbsent(p.getUUID(), id -> new PlayerInfo(p.getGameProfile()))
                    .update(p.connection == null ? 0 : p.connection.latency(), p.gameMode.getGameModeForPlayer());
        }
        playerInfos.keySet().retainAll(online);
    }

    @Override public void onDisconnect(DisconnectionDetails details) { minecraft.execute(minecraft::disconnected); }
    @Override public void handleSystemChat(ClientboundSystemChatPacket packet) { minecraft.receiveChat(packet.content()); }
    @Override public void handleCustomPayload(ClientboundCustomPayloadPacket packet) { ClientPlayNetworking.receive(minecraft, packet); }

    /** A menu opened on the server: the client builds its copy of the menu and opens its screen. */
    @Override
    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        LocalPlayer player = minecraft.player;
        if (player == null) return;
        AbstractContainerMenu menu = packet.type().create(packet.containerId(), player.getInventory());
        player.containerMenu = menu;
        // Only chest and merchant menus get a screen here; any other type becomes the player's
        // menu with no screen. Minecraft instead opens the screen registered for each menu type.
        if (menu instanceof ChestMenu chest) minecraft.setScreen(new ContainerScreen(chest, player.getInventory(), packet.title()));
        else if (menu instanceof MerchantMenu merchant) minecraft.setScreen(new MerchantScreen(merchant, player.getInventory(), packet.title()));
    }

    @Override
    public void handleContainerContent(ClientboundContainerSetContentPacket packet) {
        LocalPlayer player = minecraft.player;
        if (player == null) return;
        if (packet.containerId() == 0) player.inventoryMenu.initializeContents(0, packet.items(), packet.carried());
        else if (packet.containerId() == player.containerMenu.containerId) player.containerMenu.initializeContents(0, packet.items(), packet.carried());
    }

    @Override
    public void handleContainerClose(ClientboundContainerClosePacket packet) {
        if (minecraft.player != null) minecraft.player.clientSideCloseContainer();
    }

    /**
     * This only moves the player. Every coordinate is taken as absolute and no teleport
     * confirmation goes back to the server. Minecraft applies the packet's relative flags and
     * acknowledges the teleport.
     */
    @Override public void handleMovePlayer(ClientboundPlayerPositionPacket packet) {
        if (minecraft.player != null) minecraft.player.snapTo(packet.x(), packet.y(), packet.z(), packet.yRot(), packet.xRot());
    }

    @Override
    public void handleMerchantOffers(ClientboundMerchantOffersPacket packet) {
        if (minecraft.player != null && minecraft.player.containerMenu.containerId == packet.containerId()
                && minecraft.player.containerMenu instanceof MerchantMenu merchant) merchant.setOffers(packet.offers());
    }
}
