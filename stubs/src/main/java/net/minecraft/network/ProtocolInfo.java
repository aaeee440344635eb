/* Stand-in for Minecraft's ProtocolInfo: names the protocol a listener speaks. */
package net.minecraft.network;

public interface ProtocolInfo<T extends PacketListener> {
    String id();
}
