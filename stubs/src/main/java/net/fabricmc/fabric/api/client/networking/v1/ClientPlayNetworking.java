/* Stand-in for Fabric API's ClientPlayNetworking: receivers of payloads from the server, and sending payloads to it. */
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadCodecs;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // A second receiver for the same id replaces the first here; Fabric API keeps the first
        // receiver and only returns false.
        return RECEIVERS.put(type.id(), handler) == null;
    }

    public static void send(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getConnection() == null) throw new IllegalStateException("Cannot send packets when not in game!");
        mc.getConnection().send(new ServerboundCustomPayloadPacket(payload.type().id(), PayloadCodecs.encode(PayloadTypeRegistry.serverboundPlay(), payload)));
    }

    /** Decodes a payload that arrived and hands it to its receiver, on the client thread. */
    @SuppressWarnings("unchecked")
    public static void receive(Minecraft mc, ClientboundCustomPayloadPacket packet) {
        CustomPacketPayload payload = PayloadCodecs.decode(PayloadTypeRegistry.clientboundPlay(), packet.id(), packet.data());
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(packet.id());
        if (payload == null || handler == null) return;
        handler.receive(payload, new Context() {
            @Override public Minecraft client() { return mc; }
            @Override public PacketSender responseSender() { return ClientPlayNetworking::send; }
        });
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Fabric API's Context also gives the client player through player(); this stub has no
     * player().
     */
    public interface Context {
        Minecraft client();
        PacketSender responseSender();
    }
}
