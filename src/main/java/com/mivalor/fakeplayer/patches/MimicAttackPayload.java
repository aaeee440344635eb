/*
 * Payload with no fields, identified by fakeplayer:mimic_attack, whose arrival alone is the
 * signal.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record MimicAttackPayload() implements CustomPacketPayload {

    public static final Type<MimicAttackPayload> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "mimic_attack"));

    /**
     * The unit codec writes no bytes and decodes to this one shared instance every time.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MimicAttackPayload> CODEC =
        StreamCodec.unit(new MimicAttackPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
