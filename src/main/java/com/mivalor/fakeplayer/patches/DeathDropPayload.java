/*
 * Network payload for the death-drop setting that carries two flags, enable and request. The codec
 * writes enable and then request as booleans and reads them back in that order. type() returns
 * TYPE, which is the fakeplayer:death_drop_set identifier.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** 死亡掉落设置网络包，携带 enable 与 request 两个标志。 */
public record DeathDropPayload(boolean enable, boolean request) implements CustomPacketPayload {
    public static final Type<DeathDropPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("fakeplayer", "death_drop_set"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DeathDropPayload> CODEC =
            StreamCodec.of(
                    (buf, val) -> { buf.writeBoolean(val.enable); buf.writeBoolean(val.request); },
                    buf -> new DeathDropPayload(buf.readBoolean(), buf.readBoolean())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
