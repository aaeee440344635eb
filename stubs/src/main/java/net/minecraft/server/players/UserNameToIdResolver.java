/* Stand-in for Minecraft's name-to-id cache: the players the server has seen. */
package net.minecraft.server.players;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UserNameToIdResolver {
    private final Map<UUID, NameAndId> byId = new ConcurrentHashMap<>();

    public void add(NameAndId entry) { byId.put(entry.id(), entry); }
    public Optional<NameAndId> get(UUID id) { return Optional.ofNullable(byId.get(id)); }

    /**
     * This only finds names that were added before, while Minecraft's cache can also look up an
     * unknown name through the profile service.
     */
    public Optional<NameAndId> get(String name) {
        return byId.values().stream().filter(e -> e.name().equalsIgnoreCase(name)).findFirst();
    }
}
