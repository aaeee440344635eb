/*
 * Adds a small checkbox over each visible merchant trade button and lets the player toggle it with
 * a left click. On every frame of a MerchantScreen, the render hook works out each visible offer's
 * key and box position and stores them in two parallel arrays. The click hook hit-tests against
 * the arrays from the last frame, sends the clicked key to the server as a TradeCheckPayload, and
 * consumes the click. Checked state comes from the integrated server's registry in singleplayer
 * and from a client-side copy otherwise. The mixin targets AbstractContainerScreen, so both hooks
 * first check for a MerchantScreen.
 */
package com.mivalor.fakeplayer.mixins;

import com.mivalor.fakeplayer.FakePlayerConfig;
import com.mivalor.fakeplayer.MerchantScreenMixinClient;
import com.mivalor.fakeplayer.patches.TradeCheckPayload;
import com.mivalor.fakeplayer.patches.TradeCheckRegistry;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class MerchantScreenMixin {

    @Shadow protected int leftPos;
    @Shadow protected int topPos;

    /**
     * Four ints per button slot (x, y, width, height), rebuilt each frame; slots without an offer
     * stay zero-sized, which the click test can never match.
     */
    @Unique private int[] fakeplayer$cachedCheckboxAreas;
    /**
     * Offer key per button slot, parallel to the area array; null where no offer was shown.
     */
    @Unique private String[] fakeplayer$cachedOfferKeys;
    /**
     * Held per screen object, so the marker request is sent once for each screen, on its first
     * frame that has buttons and offers.
     */
    @Unique private boolean fakeplayer$requestedSync;

    /** 提取渲染状态后，为 MerchantScreen 的每个交易按钮画勾选框。 */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void onRender(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (!FakePlayerConfig.enableTradeCheckbox) return;
        if ((Object) this instanceof MerchantScreen screen) {
            MerchantScreen.TradeOfferButton[] buttons = ((MerchantScreenAccessor) screen).getTradeOfferButtons();
            if (buttons == null || buttons.length == 0) return;
            MerchantOffers offers = screen.getMenu().getOffers();
            if (offers == null || offers.isEmpty()) return;

            int scrollOff = ((MerchantScreenAccessor) screen).getScrollOff();

            if (!fakeplayer$requestedSync) {
                fakeplayer$requestedSync = true;
                ClientPlayNetworking.send(new TradeCheckPayload("__SYNC__"));
            }

            // reset cached areas
            fakeplayer$cachedCheckboxAreas = new int[buttons.length * 4];
            fakeplayer$cachedOfferKeys = new String[buttons.length];

            for (int i = 0; i < buttons.length; i++) {
                MerchantScreen.TradeOfferButton btn = buttons[i];
                if (btn == null) continue;

                // Button i shows offer scrollOff + i, so with scrollOff 2 the first button is
                // offer 2. Past the last offer the loop stops and leaves the later slots empty.
                int offerIndex = scrollOff + i;
                if (offerIndex >= offers.size()) break;

                MerchantOffer offer = offers.get(offerIndex);
                String key = TradeCheckRegistry.makeKey(offer);
                fakeplayer$cachedOfferKeys[i] = key;

                // 按钮的屏幕坐标与尺寸，勾选框居中于按钮
                int bx = btn.getX();
                int by = btn.getY();
                int bw = btn.getWidth();
                int bh = btn.getHeight();

                // The 9×9 box is centred by integer division: a button 88 wide and 20 high puts it
                // at bx + 39, by + 5.
                int x = bx + (bw - 9) / 2;
                int y = by + (bh - 9) / 2;

                boolean isChecked = getChecked(key);

                // cache area
                fakeplayer$cachedCheckboxAreas[i * 4] = x;
                fakeplayer$cachedCheckboxAreas[i * 4 + 1] = y;
                fakeplayer$cachedCheckboxAreas[i * 4 + 2] = 9;
                fakeplayer$cachedCheckboxAreas[i * 4 + 3] = 9;

                // 白色边框（9×9）与半透明底色
                guiGraphics.fill(x, y, x + 9, y + 1, 0xFFFFFFFF);
                guiGraphics.fill(x, y, x + 1, y + 9, 0xFFFFFFFF);
                guiGraphics.fill(x + 8, y, x + 9, y + 9, 0xFFFFFFFF);
                guiGraphics.fill(x, y + 8, x + 9, y + 9, 0xFFFFFFFF);
                guiGraphics.fill(x + 1, y + 1, x + 8, y + 8, isChecked ? 0x88FFFFFF : 0x44000000);

                // 白色对勾 ✔
                if (isChecked) {
                    // The tick mark is built from six one-pixel-wide columns drawn inside the
                    // border.
                    guiGraphics.fill(x + 2, y + 4, x + 3, y + 7, -1);
                    guiGraphics.fill(x + 3, y + 5, x + 4, y + 8, -1);
                    guiGraphics.fill(x + 4, y + 6, x + 5, y + 7, -1);
                    guiGraphics.fill(x + 5, y + 5, x + 6, y + 6, -1);
                    guiGraphics.fill(x + 6, y + 2, x + 7, y + 5, -1);
                    guiGraphics.fill(x + 7, y + 3, x + 8, y + 4, -1);
                }
            }
        }
    }

    /** 左键点中勾选框时发送切换包并拦截这次点击。 */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void onMouseClicked(MouseButtonEvent event, boolean consumed, CallbackInfoReturnable<Boolean> cir) {
        if (!FakePlayerConfig.enableTradeCheckbox) return;
        if ((Object) this instanceof MerchantScreen screen) {
            // Only the left button is intercepted; other buttons go to the screen's normal
            // handling.
            if (event.button() != 0) return;
            // There is nothing to hit-test until a frame has been rendered with buttons and
            // offers.
            if (fakeplayer$cachedCheckboxAreas == null || fakeplayer$cachedOfferKeys == null) return;

            // Coordinates are truncated to ints to compare against the integer boxes.
            int mouseX = (int) event.x();
            int mouseY = (int) event.y();

            for (int i = 0; i < fakeplayer$cachedCheckboxAreas.length / 4; i++) {
                int cx = fakeplayer$cachedCheckboxAreas[i * 4];
                int cy = fakeplayer$cachedCheckboxAreas[i * 4 + 1];
                int cw = fakeplayer$cachedCheckboxAreas[i * 4 + 2];
                int ch = fakeplayer$cachedCheckboxAreas[i * 4 + 3];

                if (mouseX >= cx && mouseX < cx + cw && mouseY >= cy && mouseY < cy + ch) {
                    String key = fakeplayer$cachedOfferKeys[i];
                    if (key != null) {
                        // Send packet to toggle
                        ClientPlayNetworking.send(new TradeCheckPayload(key));
                        // Cancel default click to prevent trading
                        cir.setReturnValue(true);
                        return;
                    }
                    // A hit on a slot without a key ends the search without consuming the click.
                    break;
                }
            }
        }
    }

    @Unique
    private static boolean getChecked(String key) {
        // In singleplayer the integrated server's registry is read directly; with no integrated
        // server the client-side copy is used.
        if (Minecraft.getInstance().getSingleplayerServer() != null) {
            return TradeCheckRegistry.isChecked(key);
        }
        return MerchantScreenMixinClient.isChecked(key);
    }
}
