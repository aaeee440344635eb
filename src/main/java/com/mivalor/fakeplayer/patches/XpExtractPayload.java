/*
 * Carries a fake entity id and a boolean direction flag as the fakeplayer:xp_extract payload,
 * written as a four-byte int followed by a boolean.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record XpExtractPayload(int fakeEntityId, boolean toFake) implements CustomPacketPayload {
    public static final Type<XpExtractPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("fakeplayer", "xp_extract"));

    public static final StreamCodec<RegistryFriendlyByteBuf, XpExtractPayload> CODEC =
            StreamCodec.of(
                    (buf, val) -> { buf.writeInt(val.fakeEntityId); buf.writeBoolean(val.toFake); },
                    buf -> new XpExtractPayload(buf.readInt(), buf.readBoolean())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
