/*
 * Carries a fake's entity id and an action number. The id is written as a fixed 4-byte int and the
 * action as a VarInt, so an action from 0 to 127 takes one byte.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** 背包排序请求：客户端→服务端，action 为排序动作编号 */
public record SortPayload(int fakeEntityId, int action) implements CustomPacketPayload {
    public static final Type<SortPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("fakeplayer", "sort_inventory"));
    /**
     * Both sides must use the same encodings: reading the VarInt with readInt, or the int with
     * readVarInt, would misread every byte that follows.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SortPayload> CODEC = StreamCodec.of(
            (buf, val) -> { buf.writeInt(val.fakeEntityId); buf.writeVarInt(val.action); },
            buf -> new SortPayload(buf.readInt(), buf.readVarInt())
    );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
