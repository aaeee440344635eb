/* Stand-in for Minecraft's custom payload packet to the client: the payload's id and its encoded bytes. */
package net.minecraft.network.protocol.common;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.Identifier;

/**
 * Holds the raw bytes; Minecraft's packet holds the decoded payload object.
 */
public record ClientboundCustomPayloadPacket(Identifier id, ByteBuf data) implements Packet<ClientGamePacketListener> {
    @Override public void handle(ClientGamePacketListener listener) { listener.handleCustomPayload(this); }
}
