/* Stand-in for Minecraft's EditBox: a one-line text field; typing goes to the end of its text while it has focus. */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) setValue(value);
    }

    /**
     * Appends at the end of the text; Minecraft's EditBox inserts at the cursor and replaces any
     * selection.
     */
    public void insertText(String text) {
        String v = value + text;
        setValue(v.length() > maxLength ? v.substring(0, maxLength) : v);
    }

    private void changed() { if (responder != null) responder.accept(value); }

    @Override
    public boolean charTyped(char c) {
        if (!isActive() || !isFocused() || c < 32 || c == 127) return false;
        insertText(String.valueOf(c));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isActive() || !isFocused()) return false;
        if (event.key() != KeyEvent.BACKSPACE && event.key() != KeyEvent.DELETE) return false;
        // Both keys drop the last character here, while Minecraft's EditBox deletes before or
        // after the cursor and also handles arrows, Home, End and clipboard keys.
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        g.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.text(font, value, getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0, true);
    }

    @Override public String describe() { return "value \"" + value + "\"" + (isFocused() ? " (focused)" : ""); }
}
