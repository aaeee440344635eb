/* Stand-in for Minecraft's Font: measures text as the default font does (6 px a character, some narrower; colour codes take none). */
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            int c = text.codePointAt(i);
            // Unlike the game, bold text is no wider.
            if (c == '\u00a7' && i + 1 < text.length()) { i++; continue; }
            w += switch (c) {
                case 'i', '!', '.', ',', ':', ';', '|', '\'' -> 2;
                case 'l', '`' -> 3;
                case 'I', 't', ' ', '[', ']', '(', ')' -> 4;
                case 'f', 'k', '"', '*', '<', '>', '{', '}' -> 5;
                default -> c > 0xFFFF ? 9 : 6;
            };
        }
        return w;
    }

    public int width(Component text) { return width(text.getString()); }
}
