/* Stand-in for Minecraft's Gui (newest versions): the home of the open screen. */
package net.minecraft.client.gui;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    /**
     * Fixed; the game scales it with the window.
     */
    public static final int WIDTH = 427, HEIGHT = 240;
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public Screen screen() { return screen; }

    /** Opens the screen (null closes): the old one is told, held keys are let go while a screen is open. */
    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.init(WIDTH, HEIGHT);
        } else {
            minecraft.restoreHeldKeys();
        }
    }
}
