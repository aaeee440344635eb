/*
 * Defines a custom network payload that carries one flag, with its own type id and a codec that
 * writes and reads that flag as a single boolean.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record DeathDropSyncPayload(boolean enable) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<DeathDropSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "death_drop_sync"));
    /**
     * The writer and the reader must handle the fields in the same order, and any new record field
     * needs both lambdas updated. One boolean puts one byte on the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DeathDropSyncPayload> CODEC =
            StreamCodec.of(
                    (buf, val) -> buf.writeBoolean(val.enable),
                    (buf) -> new DeathDropSyncPayload(buf.readBoolean())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
