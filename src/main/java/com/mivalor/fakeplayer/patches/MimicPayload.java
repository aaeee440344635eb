/*
 * Carries an entity id and an on/off flag. MimicController sends it with the fake's id and true on
 * entry, and with the player's own id and false on every exit.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C：通知客户端进入或退出模仿模式 */
public record MimicPayload(int entityId, boolean active) implements CustomPacketPayload {
    public static final Type<MimicPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "mimic"));
    /**
     * Writes a fixed 4-byte int and then a boolean, 5 bytes in total, and reads them back in that
     * order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MimicPayload> CODEC = StreamCodec.of(
        (buf, val) -> { buf.writeInt(val.entityId); buf.writeBoolean(val.active); },
        buf -> new MimicPayload(buf.readInt(), buf.readBoolean())
    );
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
