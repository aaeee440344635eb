/*
 * Stand-in for Minecraft's Connection: one end of the in-memory link between the client and the
 * integrated server. Sent packets go to the peer's inbox; tick() hands the inbox to this end's
 * listener on the caller's (the receiving side's) thread.
 */
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

import org.jspecify.annotations.Nullable;

public class Connection {
    private final PacketFlow receiving;
    private Channel channel;
    private PacketListener packetListener;
    private Connection peer;
    private final Queue<Packet<?>> inbox = new ConcurrentLinkedQueue<>();
    private boolean connected = true;
    private DisconnectionDetails disconnectionDetails;

    public Connection(PacketFlow receiving) { this.receiving = receiving; }

    /** Joins a client end and a server end, as a local (single-player) connection. */
    public static void connectLocal(Connection client, Connection server) {
        client.peer = server;
        server.peer = client;
    }

    /**
     * This always gives null here because nothing sets channel, whereas in Minecraft it is the
     * connection's netty channel.
     */
    public Channel channel() { return channel; }
    public PacketListener getPacketListener() { return packetListener; }
    public void setListener(PacketListener listener) { this.packetListener = listener; }
    public boolean isConnected() { return connected; }

    public void send(Packet<?> packet) { send(packet, null, true); }
    public void send(Packet<?> packet, @Nullable ChannelFutureListener listener) { send(packet, listener, true); }

    /**
     * The packet is queued on the peer at once, and listener and flush are ignored, whereas
     * Minecraft writes it to the netty channel and notifies the listener.
     */
    public void send(Packet<?> packet, @Nullable ChannelFutureListener listener, boolean flush) {
        if (connected && peer != null) peer.inbox.add(packet);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        Packet p;
        while (connected && packetListener != null && (p = inbox.poll()) != null) p.handle(packetListener);
    }

    public void disconnect(Component reason) {
        if (!connected) return;
        connected = false;
        disconnectionDetails = new DisconnectionDetails(reason);
        handleDisconnection();
        if (peer != null && peer.connected) peer.disconnect(reason);
    }

    public void handleDisconnection() {
        if (packetListener != null) packetListener.onDisconnect(disconnectionDetails != null ? disconnectionDetails : new DisconnectionDetails(Component.literal("Disconnected")));
    }

    public void setReadOnly() {}
    public void setListenerForServerboundHandshake(PacketListener packetListener) { this.packetListener = packetListener; }
    public <T extends PacketListener> void setupInboundProtocol(ProtocolInfo<T> protocolInfo, T packetListener) { this.packetListener = packetListener; }
}
