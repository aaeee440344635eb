/* Stand-in for Minecraft's container close packet to the server. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundContainerClosePacket(int containerId) implements Packet<ServerGamePacketListener> {
    @Override public void handle(ServerGamePacketListener l) { l.handleContainerClose(this); }
}
