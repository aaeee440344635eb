/*
 * Carries one string key as the fakeplayer:trade_check custom payload, written with writeUtf and
 * read back with readUtf.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record TradeCheckPayload(String key) implements CustomPacketPayload {
    public static final Type<TradeCheckPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("fakeplayer", "trade_check"));

    public static final StreamCodec<RegistryFriendlyByteBuf, TradeCheckPayload> CODEC =
            StreamCodec.of(
                    (buf, val) -> buf.writeUtf(val.key),
                    buf -> new TradeCheckPayload(buf.readUtf())
            );

    /** 同步请求标记 */
    public static final String SYNC_REQUEST = "__SYNC__";

    /**
     * Returning the shared TYPE ties every instance to the fakeplayer:trade_check identifier,
     * which is how the payload is matched to its registered codec.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
