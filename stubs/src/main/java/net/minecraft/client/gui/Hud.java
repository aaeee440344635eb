/* Stand-in for Minecraft's Hud: the in-game overlay drawn when no screen is open (the selected hotbar item here). */
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;

public class Hud {
    /** Whether the last extraction ran to its end (a mixin may cancel it); the frame reads and clears it. */
    public boolean drawn;

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) graphics.item(mc.player.getMainHandItem(), 0, 0);
        drawn = true;
    }
}
