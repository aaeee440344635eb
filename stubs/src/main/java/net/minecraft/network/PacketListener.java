/* Stand-in for Minecraft's PacketListener: the side that handles a connection's packets. */
package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

public interface PacketListener {
    PacketFlow flow();

    void onDisconnect(DisconnectionDetails details);
}
