/*
 * Empty packet on the fakeplayer:mimic_inv channel. It has no fields, so the unit codec writes no
 * bytes and always decodes to one shared instance; only the packet type carries meaning.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record MimicInventoryPayload() implements CustomPacketPayload {
    public static final Type<MimicInventoryPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("fakeplayer", "mimic_inv"));
    public static final StreamCodec<RegistryFriendlyByteBuf, MimicInventoryPayload> CODEC =
            StreamCodec.unit(new MimicInventoryPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
