/* Stand-in for Minecraft's player position packet: the server moved the player. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundPlayerPositionPacket(double x, double y, double z, float yRot, float xRot) implements Packet<ClientGamePacketListener> {
    @Override public void handle(ClientGamePacketListener l) { l.handleMovePlayer(this); }
}
