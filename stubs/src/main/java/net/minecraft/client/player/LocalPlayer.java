/*
 * Stand-in for Minecraft's LocalPlayer: this client's player. Each tick it reads the movement keys
 * and sends them to the server when they change; closing a menu tells the server.
 */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket;
import net.minecraft.world.entity.player.Input;

public class LocalPlayer extends AbstractClientPlayer {
    public ClientInput input = new ClientInput();
    private final Minecraft minecraft;
    private Input lastSentInput = Input.EMPTY;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
    }

    @Override public boolean isShiftKeyDown() { return input.keyPresses.shift(); }

    public void sendInput() {
        input.tick(minecraft.options);
        if (input.keyPresses.equals(lastSentInput)) return;
        lastSentInput = input.keyPresses;
        minecraft.getConnection().send(new ServerboundPlayerInputPacket(lastSentInput));
    }

    @Override
    public void closeContainer() {
        minecraft.getConnection().send(new ServerboundContainerClosePacket(containerMenu.containerId));
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
