/*
 * Sends a map of trade keys to checked flags as the fakeplayer:trade_check_sync payload. encode
 * writes a VarInt entry count, then each key as a UTF string followed by its flag as a boolean;
 * decode reads the same sequence back into a new HashMap.
 */
package com.mivalor.fakeplayer.patches;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * 同步用的交易勾选数据快照。
 */
public record TradeCheckSyncPayload(Map<String, Boolean> data) implements CustomPacketPayload {
    public static final Type<TradeCheckSyncPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("fakeplayer", "trade_check_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, TradeCheckSyncPayload> CODEC =
            StreamCodec.of(TradeCheckSyncPayload::encode, TradeCheckSyncPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, TradeCheckSyncPayload payload) {
        buf.writeVarInt(payload.data.size());
        for (Map.Entry<String, Boolean> entry : payload.data.entrySet()) {
            buf.writeUtf(entry.getKey());
            // The Boolean is unboxed here, so a null flag in the map throws during encoding.
            buf.writeBoolean(entry.getValue());
        }
    }

    private static TradeCheckSyncPayload decode(RegistryFriendlyByteBuf buf) {
        int size = buf.readVarInt();
        // The received count only presizes the map; if a key appeared twice in the stream, the
        // later flag would replace the earlier one.
        Map<String, Boolean> data = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            data.put(buf.readUtf(), buf.readBoolean());
        }
        return new TradeCheckSyncPayload(data);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
