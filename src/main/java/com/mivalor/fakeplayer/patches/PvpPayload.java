/*
 * Carries a fake's entity id and an on/off flag. The codec writes the id as a fixed 4-byte int and
 * then the boolean, and reads them back in the same order.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** GUI→服务端：设置/取消 PVP */
public record PvpPayload(int fakeEntityId, boolean on) implements CustomPacketPayload {
    public static final Type<PvpPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "pvp"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PvpPayload> CODEC = StreamCodec.of(
            (buf, val) -> { buf.writeInt(val.fakeEntityId); buf.writeBoolean(val.on); },
            buf -> new PvpPayload(buf.readInt(), buf.readBoolean())
    );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
