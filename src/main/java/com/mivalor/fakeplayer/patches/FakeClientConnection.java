/*
 * A connection that has no network behind it. The constructor attaches a Netty in-memory
 * EmbeddedChannel, and every overridden method has an empty body. As a result, sent packets,
 * disconnection handling, the read-only switch and listener or protocol setup all do nothing.
 */
package com.mivalor.fakeplayer.patches;

import com.mivalor.fakeplayer.fakes.ClientConnectionInterface;

import io.netty.channel.ChannelFutureListener;
import io.netty.channel.embedded.EmbeddedChannel;

import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.ProtocolInfo;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

import org.jspecify.annotations.Nullable;

public class FakeClientConnection extends Connection {
    /**
     * The cast in the body expects Connection to implement ClientConnectionInterface at runtime.
     * It gives code that queries the channel an object without opening any socket.
     */
    public FakeClientConnection(PacketFlow direction) {
        super(direction);
        ((ClientConnectionInterface)this).setChannel(new EmbeddedChannel());
    }

    @Override
    public void setReadOnly() {
    }

    @Override
    public void send(Packet<?> packet, @Nullable ChannelFutureListener channelFutureListener, boolean flush) {
    }

    @Override
    public void handleDisconnection() {
    }

    @Override
    public void setListenerForServerboundHandshake(PacketListener packetListener) {
    }

    @Override
    public <T extends PacketListener> void setupInboundProtocol(ProtocolInfo<T> protocolInfo, T packetListener) {

    }
}
