/* Stand-in for Minecraft's chat command packet: a command line without its slash. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundChatCommandPacket(String command) implements Packet<ServerGamePacketListener> {
    @Override public void handle(ServerGamePacketListener l) { l.handleChatCommand(this); }
}
