/*
 * Defines a custom network payload that carries one integer count, registered under its own type
 * id, with a codec that sends the count as a variable-length int.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record FakePlayerCountSyncPayload(int count) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FakePlayerCountSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "fake_player_count_sync"));
    /**
     * A VarInt takes one byte for values from 0 to 127 and up to five bytes for larger values. A
     * negative count always takes five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FakePlayerCountSyncPayload> CODEC =
            StreamCodec.of(
                    (buf, val) -> buf.writeVarInt(val.count),
                    (buf) -> new FakePlayerCountSyncPayload(buf.readVarInt())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
