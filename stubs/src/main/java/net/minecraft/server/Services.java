/* Stand-in for Minecraft's Services: the server's name cache. */
package net.minecraft.server;

import net.minecraft.server.players.UserNameToIdResolver;

public record Services(UserNameToIdResolver nameToIdCache) {}
