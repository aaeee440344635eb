/*
 * Sends a fake's whole mode and status snapshot in one packet: entity id, 17 mode flags, health
 * and max health as floats, and food, level and armor as ints. The encoded size is fixed at 4 + 17
 * + 8 + 12 = 41 bytes. encode and decode must follow the record's component order exactly.
 */
package com.mivalor.fakeplayer.patches;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** S2C：同步假人的模式开关与状态数据给客户端 */
public record SyncModesS2CPayload(
        int fakeEntityId, boolean sneak, boolean crawl, boolean sprint, boolean active,
        boolean follow, boolean storage, boolean trade, boolean spectator,
        boolean pickup, boolean trap, boolean build, boolean farm, boolean anchor, boolean fishing, boolean spin, boolean plant, boolean woodcut,
        float health, float maxHealth, int food, int level, int armor
) implements CustomPacketPayload {
    public static final Type<SyncModesS2CPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fakeplayer", "sync_modes"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncModesS2CPayload> CODEC = StreamCodec.of(
            (buf, p) -> encode(buf, p),
            buf -> decode(buf)
    );

    /**
     * Writes the fields in record component order, one byte per boolean.
     */
    private static void encode(RegistryFriendlyByteBuf buf, SyncModesS2CPayload p) {
        buf.writeInt(p.fakeEntityId);
        buf.writeBoolean(p.sneak); buf.writeBoolean(p.crawl); buf.writeBoolean(p.sprint);
        buf.writeBoolean(p.active); buf.writeBoolean(p.follow); buf.writeBoolean(p.storage);
        buf.writeBoolean(p.trade); buf.writeBoolean(p.spectator); buf.writeBoolean(p.pickup);
        buf.writeBoolean(p.trap); buf.writeBoolean(p.build); buf.writeBoolean(p.farm);
        buf.writeBoolean(p.anchor); buf.writeBoolean(p.fishing); buf.writeBoolean(p.spin);
        buf.writeBoolean(p.plant); buf.writeBoolean(p.woodcut);
        buf.writeFloat(p.health); buf.writeFloat(p.maxHealth);
        buf.writeInt(p.food); buf.writeInt(p.level); buf.writeInt(p.armor);
    }

    /**
     * Relies on Java evaluating constructor arguments from left to right, so each read lands in
     * the component written at the same position; a new field must be added at the same place in
     * the record, in encode and in decode.
     */
    private static SyncModesS2CPayload decode(RegistryFriendlyByteBuf buf) {
        return new SyncModesS2CPayload(
                buf.readInt(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.readBoolean(),
                buf.readFloat(), buf.readFloat(),
                buf.readInt(), buf.readInt(), buf.readInt()
        );
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
