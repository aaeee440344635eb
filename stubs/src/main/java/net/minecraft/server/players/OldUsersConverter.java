/* Stand-in for Minecraft's OldUsersConverter: resolves a player name to the id the server knows. */
package net.minecraft.server.players;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class OldUsersConverter {
    /** The id cached for that name, or null when the server has never seen it. */
    public static UUID convertMobOwnerIfNecessary(MinecraftServer server, String name) {
        return server.services().nameToIdCache().get(name).map(NameAndId::id).orElse(null);
    }
}
