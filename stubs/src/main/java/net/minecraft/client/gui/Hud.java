/* Stand-in for Minecraft's Hud: the in-game overlay drawn when no screen is open (the selected hotbar item here). */
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;

public class Hud {
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) graphics.item(mc.player.getMainHandItem(), 0, 0);
    }
}
