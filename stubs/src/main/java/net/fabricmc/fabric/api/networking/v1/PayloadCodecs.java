/* Stand-in for Fabric API's payload transport: encodes a payload with its registered codec into a netty buffer and decodes it on arrival. */
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadCodecs {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ByteBuf encode(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, CustomPacketPayload payload) {
        StreamCodec codec = registry.get(payload.type().id());
        if (codec == null) throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered for this direction");
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        return buf;
    }

    public static CustomPacketPayload decode(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, Identifier id, ByteBuf data) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = registry.get(id);
        if (codec == null) return null;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(data.duplicate());
        CustomPacketPayload payload = codec.decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        return payload;
    }
}
