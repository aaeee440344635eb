/* Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it; its game mode comes from its PlayerInfo. */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    public PlayerInfo getPlayerInfo() {
        Minecraft mc = Minecraft.getInstance();
        return mc.getConnection() == null ? null : mc.getConnection().getPlayerInfo(getUUID());
    }

    private GameType gameMode() {
        PlayerInfo info = getPlayerInfo();
        return info == null ? GameType.SURVIVAL : info.getGameMode();
    }

    @Override public boolean isCreative() { return gameMode() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }
}
