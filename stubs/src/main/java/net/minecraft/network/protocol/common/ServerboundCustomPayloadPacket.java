/* Stand-in for Minecraft's custom payload packet to the server: the payload's id and its encoded bytes. */
package net.minecraft.network.protocol.common;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.resources.Identifier;

/**
 * Holds the raw bytes; Minecraft's packet holds the decoded payload object.
 */
public record ServerboundCustomPayloadPacket(Identifier id, ByteBuf data) implements Packet<ServerGamePacketListener> {
    @Override public void handle(ServerGamePacketListener listener) { listener.handleCustomPayload(this); }
}
