/* Stand-in for Minecraft's ClientGamePacketListener: what the client does with the server's packets. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;

/**
 * Only seven handlers exist here, whereas Minecraft's interface declares many more, one for each
 * clientbound play packet.
 */
public interface ClientGamePacketListener extends PacketListener {
    @Override default PacketFlow flow() { return PacketFlow.CLIENTBOUND; }
    void handleSystemChat(ClientboundSystemChatPacket packet);
    void handleCustomPayload(ClientboundCustomPayloadPacket packet);
    void handleOpenScreen(ClientboundOpenScreenPacket packet);
    void handleContainerContent(ClientboundContainerSetContentPacket packet);
    void handleContainerClose(ClientboundContainerClosePacket packet);
    void handleMovePlayer(ClientboundPlayerPositionPacket packet);
    void handleMerchantOffers(ClientboundMerchantOffersPacket packet);
}
