/*
 * Defines a custom network payload that pairs an entity id with a save flag, along with its type
 * id and a codec for both fields.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

// 客户端退出信号
public record FakePlayerExitPayload(int fakeEntityId, boolean save) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FakePlayerExitPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "fake_exit"));
    public static final StreamCodec<RegistryFriendlyByteBuf, FakePlayerExitPayload> CODEC =
            StreamCodec.of((buf, val) -> {
                // The layout is fixed at five bytes: a four-byte int followed by a one-byte
                // boolean. The reader consumes them in the same order, so reordering either side
                // corrupts both values.
                buf.writeInt(val.fakeEntityId);
                buf.writeBoolean(val.save);
            }, buf -> new FakePlayerExitPayload(buf.readInt(), buf.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
