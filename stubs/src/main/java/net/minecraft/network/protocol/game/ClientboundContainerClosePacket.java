/* Stand-in for Minecraft's container close packet to the client. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundContainerClosePacket(int containerId) implements Packet<ClientGamePacketListener> {
    @Override public void handle(ClientGamePacketListener l) { l.handleContainerClose(this); }
}
