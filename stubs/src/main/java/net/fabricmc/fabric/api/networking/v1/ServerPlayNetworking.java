/* Stand-in for Fabric API's ServerPlayNetworking: receivers of payloads from clients, and sending payloads to a player. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    /** Sets the receiver of that payload type; a later registration replaces the earlier one. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // Fabric API instead keeps the first receiver and returns false, so this stub and the
        // library differ on a duplicate registration.
        return RECEIVERS.put(type.id(), handler) == null;
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        if (player.connection == null) return;
        player.connection.send(new ClientboundCustomPayloadPacket(payload.type().id(), PayloadCodecs.encode(PayloadTypeRegistry.clientboundPlay(), payload)));
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> PlayPayloadHandler<T> getReceiver(Identifier id) { return (PlayPayloadHandler<T>) RECEIVERS.get(id); }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();
        ServerPlayer player();
        PacketSender responseSender();
    }
}
