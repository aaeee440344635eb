/* Stand-in for Minecraft's UserBanList: the players banned from the server. */
package net.minecraft.server.players;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bans are kept in memory only here, unlike Minecraft, which stores them in banned-players.json.
 */
public class UserBanList {
    private final Set<UUID> banned = ConcurrentHashMap.newKeySet();

    public boolean isBanned(NameAndId player) { return banned.contains(player.id()); }
    public void add(NameAndId player) { banned.add(player.id()); }
    public void remove(NameAndId player) { banned.remove(player.id()); }
}
