/*
 * Carries a fake entity id and an integer mode as the fakeplayer:toggle_mode custom payload,
 * encoded as two fixed four-byte ints in that order.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ToggleModePayload(int fakeEntityId, int mode) implements CustomPacketPayload {
    public static final Type<ToggleModePayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("fakeplayer", "toggle_mode"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ToggleModePayload> CODEC =
            StreamCodec.of(
                    (buf, val) -> {
                        // The decoder reads the id first and the mode second, relying on Java's
                        // left-to-right evaluation of constructor arguments, so this write order
                        // must not change.
                        buf.writeInt(val.fakeEntityId);
                        buf.writeInt(val.mode);
                    },
                    buf -> new ToggleModePayload(buf.readInt(), buf.readInt())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
