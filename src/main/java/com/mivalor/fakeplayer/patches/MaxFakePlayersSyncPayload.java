/*
 * Network payload carrying a single int, identified by fakeplayer:max_fake_players_sync, a type
 * separate from the set payload.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record MaxFakePlayersSyncPayload(int value) implements CustomPacketPayload {

    public static final Type<MaxFakePlayersSyncPayload> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "max_fake_players_sync"));

    /**
     * Encodes only the value as a VarInt, so a small value such as 100 takes one byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MaxFakePlayersSyncPayload> CODEC =
        StreamCodec.of(
            (buf, val) -> buf.writeVarInt(val.value),
            buf -> new MaxFakePlayersSyncPayload(buf.readVarInt())
        );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
