/*
 * Network payload carrying an int value and a request flag, identified by
 * fakeplayer:max_fake_players_set.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record MaxFakePlayersPayload(
    int value,
    boolean request
) implements CustomPacketPayload {

    public static final Type<MaxFakePlayersPayload> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "max_fake_players_set"));

    /**
     * Writes value as a VarInt followed by the boolean and reads them back in that same order;
     * changing one side alone breaks decoding.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MaxFakePlayersPayload> CODEC =
        StreamCodec.of(
            (buf, val) -> { buf.writeVarInt(val.value); buf.writeBoolean(val.request); },
            buf -> new MaxFakePlayersPayload(buf.readVarInt(), buf.readBoolean())
        );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
