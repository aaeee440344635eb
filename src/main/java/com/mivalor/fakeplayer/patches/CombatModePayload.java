/*
 * Network payload that switches combat mode for one fake player, named by its entity id, on or
 * off. The codec writes the int and then the boolean and reads them back in the same order. type()
 * returns TYPE, which is the fakeplayer:combat_mode identifier.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** 战斗开关网络包：控制 FakePlayer 战斗模式开关 */
public record CombatModePayload(int fakeEntityId, boolean on) implements CustomPacketPayload {
    public static final Type<CombatModePayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("fakeplayer", "combat_mode"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CombatModePayload> CODEC =
            StreamCodec.of(
                    (buf, val) -> { buf.writeInt(val.fakeEntityId); buf.writeBoolean(val.on); },
                    buf -> new CombatModePayload(buf.readInt(), buf.readBoolean())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
