/* Stand-in for Minecraft's ClientPacketListener: the client end of the connection to the server. */
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final Connection connection;

    public ClientPacketListener(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public Connection getConnection() { return connection; }
    public void send(Packet<?> packet) { connection.send(packet); }

    @Override public void onDisconnect(DisconnectionDetails details) {}
    @Override public void handleSystemChat(ClientboundSystemChatPacket packet) { minecraft.receiveChat(packet.content()); }
    @Override public void handleCustomPayload(ClientboundCustomPayloadPacket packet) { ClientPlayNetworking.receive(minecraft, packet); }
    @Override public void handleOpenScreen(ClientboundOpenScreenPacket packet) {}
    @Override public void handleContainerContent(ClientboundContainerSetContentPacket packet) {}
    @Override public void handleContainerClose(ClientboundContainerClosePacket packet) {}
    @Override public void handleMovePlayer(ClientboundPlayerPositionPacket packet) {}
}
