/*
 * Empty packet on the fakeplayer:mimic_use channel. The unit codec writes nothing and decodes to
 * one shared instance, so its arrival alone is the signal.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** C2S：玩家按下右键，通知服务器让假人使用一次物品 */
public record MimicUsePayload() implements CustomPacketPayload {
    public static final Type<MimicUsePayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("fakeplayer", "mimic_use"));
    public static final StreamCodec<RegistryFriendlyByteBuf, MimicUsePayload> CODEC =
            StreamCodec.unit(new MimicUsePayload());
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
