/*
 * Carries four movement axis values and the jump state. The codec writes forward, backward, left,
 * right and then jump, and reads them back in the same order.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** 模仿移动输入包：携带移动键与跳跃键状态 */
public record MimicMovementPayload(float forward, float backward, float left, float right, boolean jump) implements CustomPacketPayload {
    public static final Type<MimicMovementPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "mimic_movement"));
    /**
     * The write and read sequences must stay in step: reordering or adding a field on one side
     * only shifts every later value.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MimicMovementPayload> CODEC = StreamCodec.of(
        (buf, val) -> { buf.writeFloat(val.forward); buf.writeFloat(val.backward); buf.writeFloat(val.left); buf.writeFloat(val.right); buf.writeBoolean(val.jump); },
        buf -> new MimicMovementPayload(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readBoolean())
    );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
