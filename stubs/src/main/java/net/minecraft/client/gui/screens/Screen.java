/*
 * Stand-in for Minecraft's Screen: a titled window of fixed size with widgets. Clicks and keys go
 * to the widgets (the clicked one takes the focus; typing goes to the focused one); Escape closes.
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft != null ? minecraft.font : new Font();
    }

    public Component getTitle() { return title; }
    public List<AbstractWidget> widgets() { return widgets; }

    /** Lays the screen out for the window size: its widgets are made anew. */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        widgets.clear();
        focused = null;
        init();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : new ArrayList<>(widgets)) w.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget w : new ArrayList<>(widgets)) {
            if (w.mouseClicked(event, doubleClick)) {
                if (minecraft.gui.screen() == this) setFocused(w);
                return true;
            }
        }
        setFocused(null);
        return false;
    }

    public boolean keyPressed(KeyEvent event) {
        if (event.key() == KeyEvent.ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Tab and the arrow keys do not move the focus between widgets here, as they do in
        // Minecraft's Screen.
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(char c) { return focused != null && focused.charTyped(c); }

    public void onClose() { minecraft.setScreen(null); }
    public void tick() {}
    public void removed() {}
    public boolean shouldCloseOnEsc() { return true; }
    public boolean isPauseScreen() { return true; }

    public static boolean hasShiftDown() {
        Minecraft mc = Minecraft.getInstance();
        // Reads whatever key the sneak mapping is bound to; Minecraft's Screen checks the physical
        // left and right Shift keys.
        return mc != null && mc.isKeyHeld(mc.options.keyShift.getKey());
    }
}
