/* Stand-in for Minecraft's interact packet: attack or right-click an entity. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

public record ServerboundInteractPacket(int entityId, boolean attack, InteractionHand hand, Vec3 location, boolean usingSecondaryAction) implements Packet<ServerGamePacketListener> {
    @Override public void handle(ServerGamePacketListener l) { l.handleInteract(this); }
}
