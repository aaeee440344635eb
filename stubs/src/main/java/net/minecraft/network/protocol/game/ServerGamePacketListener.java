/* Stand-in for Minecraft's ServerGamePacketListener: what the server does with a client's packets. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;

/**
 * Declares only eight of the game's server-side handlers; movement packets have none here.
 */
public interface ServerGamePacketListener extends PacketListener {
    @Override default PacketFlow flow() { return PacketFlow.SERVERBOUND; }
    void handleChatCommand(ServerboundChatCommandPacket packet);
    void handleCustomPayload(ServerboundCustomPayloadPacket packet);
    void handleContainerClick(ServerboundContainerClickPacket packet);
    void handleContainerClose(ServerboundContainerClosePacket packet);
    void handleInteract(ServerboundInteractPacket packet);
    void handlePlayerInput(ServerboundPlayerInputPacket packet);
    void handleUseItemOn(ServerboundUseItemOnPacket packet);
    void handleUseItem(ServerboundUseItemPacket packet);
}
