/* Stand-in for Minecraft's PlayerInfo: a player-list entry (profile, latency, game mode). */
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private final GameProfile profile;
    private int latency;
    private GameType gameMode = GameType.SURVIVAL;

    public PlayerInfo(GameProfile profile) { this.profile = profile; }

    public int getLatency() { return latency; }
    public GameType getGameMode() { return gameMode; }
    void update(int latency, GameType gameMode) { this.latency = latency; this.gameMode = gameMode; }
}
