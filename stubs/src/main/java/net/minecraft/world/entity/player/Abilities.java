/* Stand-in for Minecraft's Abilities: what a game mode allows. */
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild;
    public boolean mayBuild = true;
}
