/* Stand-in for Minecraft's ClientInformation: a client's settings as the server knows them. */
package net.minecraft.server.level;

public record ClientInformation(String language, int viewDistance) {
    public static ClientInformation createDefault() { return new ClientInformation("en_us", 10); }
}
