/* Stand-in for Minecraft's player input packet: the movement keys held. */
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.Input;

public record ServerboundPlayerInputPacket(Input input) implements Packet<ServerGamePacketListener> {
    @Override public void handle(ServerGamePacketListener l) { l.handlePlayerInput(this); }
}
