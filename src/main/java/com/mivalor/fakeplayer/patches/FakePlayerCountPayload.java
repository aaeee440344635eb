/*
 * Defines a custom network payload that holds one boolean flag, with its own type id and a codec
 * that encodes the flag as a single byte.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record FakePlayerCountPayload(boolean request) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FakePlayerCountPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "fake_player_count_request"));
    /**
     * The writer and the reader must stay in the same order; changing the record's fields means
     * updating both lambdas together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FakePlayerCountPayload> CODEC =
            StreamCodec.of(
                    (buf, val) -> buf.writeBoolean(val.request),
                    (buf) -> new FakePlayerCountPayload(buf.readBoolean())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
