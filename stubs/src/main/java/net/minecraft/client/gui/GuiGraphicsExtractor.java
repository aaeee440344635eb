/* Stand-in for Minecraft's GuiGraphicsExtractor: records what a frame draws (fills, text, items), read by the console's screen dump. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    public record Drawn(String kind, int x, int y, int x2, int y2, int color, String text, ItemStack item) {}

    private final List<Drawn> drawn = new ArrayList<>();

    public List<Drawn> drawn() { return drawn; }

    /**
     * Corners stay as given; the game swaps them into order.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) { drawn.add(new Drawn("fill", x1, y1, x2, y2, color, null, null)); }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // The shadow flag is dropped here; the game draws a shadow.
        drawn.add(new Drawn("text", x, y, x + font.width(text), y + font.lineHeight, color, text, null));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { text(font, legacy(text), x, y, color, shadow); }

    public void centeredText(Font font, Component text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color, true); }

    public void item(ItemStack stack, int x, int y) { if (!stack.isEmpty()) drawn.add(new Drawn("item", x, y, x + 16, y + 16, 0, null, stack)); }

    /** The component's text, led by a colour code when its style has a named colour. */
    public static String legacy(Component c) {
        TextColor color = c.getStyle().getColor();
        if (color != null) for (ChatFormatting f : ChatFormatting.values())
            if (f.isColor() && f.getColor() != null && f.getColor() == color.getValue()) return "\u00a7" + f.getChar() + c.getString();
        return c.getString();
    }

    /** The text with each colour or format code shown as its name in brackets, e.g. "[green]On". */
    public static String readable(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                char code = Character.toLowerCase(text.charAt(++i));
                for (ChatFormatting f : ChatFormatting.values()) if (f.getChar() == code) out.append('[').append(f.getName()).append(']');
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
