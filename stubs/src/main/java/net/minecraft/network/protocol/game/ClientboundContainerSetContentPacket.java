/* Stand-in for Minecraft's container content packet: every slot of an open menu and the carried stack. */
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ClientboundContainerSetContentPacket(int containerId, List<ItemStack> items, ItemStack carried) implements Packet<ClientGamePacketListener> {
    @Override public void handle(ClientGamePacketListener l) { l.handleContainerContent(this); }
}
