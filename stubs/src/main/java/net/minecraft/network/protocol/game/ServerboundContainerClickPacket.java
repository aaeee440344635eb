/* Stand-in for Minecraft's container click packet. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.ContainerInput;

/**
 * Omits the state id and changed slots.
 */
public record ServerboundContainerClickPacket(int containerId, int slotNum, int buttonNum, ContainerInput containerInput) implements Packet<ServerGamePacketListener> {
    @Override public void handle(ServerGamePacketListener l) { l.handleContainerClick(this); }
}
