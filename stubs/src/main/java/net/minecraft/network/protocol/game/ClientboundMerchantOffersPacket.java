/* Stand-in for Minecraft's merchant offers packet: what the open trade screen offers. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.trading.MerchantOffers;

public record ClientboundMerchantOffersPacket(int containerId, MerchantOffers offers) implements Packet<ClientGamePacketListener> {
    @Override public void handle(ClientGamePacketListener l) { l.handleMerchantOffers(this); }
}
