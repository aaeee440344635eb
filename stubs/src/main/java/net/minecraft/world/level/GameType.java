/* Stand-in for Minecraft's GameType: survival, creative, adventure, spectator. */
package net.minecraft.world.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL(0, "survival"), CREATIVE(1, "creative"), ADVENTURE(2, "adventure"), SPECTATOR(3, "spectator");

    private final int id;
    private final String name;

    GameType(int id, String name) { this.id = id; this.name = name; }

    public int getId() { return id; }
    public String getName() { return name; }
    public Component getLongDisplayName() { return Component.translatable("gameMode." + name); }
    public boolean isSurvival() { return this == SURVIVAL || this == ADVENTURE; }
    public boolean isCreative() { return this == CREATIVE; }
    public boolean isBlockPlacingRestricted() { return this == ADVENTURE || this == SPECTATOR; }

    public void updatePlayerAbilities(Abilities a) {
        a.mayfly = this == CREATIVE || this == SPECTATOR;
        a.instabuild = this == CREATIVE;
        a.invulnerable = this == CREATIVE || this == SPECTATOR;
        a.mayBuild = !isBlockPlacingRestricted();
        if (!a.mayfly) a.flying = false;
        if (this == SPECTATOR) a.flying = true;
    }

    /** The mode of that name, or null. */
    public static GameType byName(String name) {
        // Unknown names give null here, unlike Minecraft, whose one-argument byName falls back to
        // SURVIVAL.
        for (GameType t : values()) if (t.name.equals(name)) return t;
        return null;
    }

    public static GameType byName(String name, GameType fallback) {
        GameType t = byName(name);
        return t == null ? fallback : t;
    }
}
