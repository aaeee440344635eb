/*
 * Exposes MerchantScreen's private scroll offset and trade button array, so the checkbox mixin can
 * map each visible button to its offer.
 */
package com.mivalor.fakeplayer.mixins;

import net.minecraft.client.gui.screens.inventory.MerchantScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MerchantScreen.class)
public interface MerchantScreenAccessor {
    @Accessor("scrollOff")
    int getScrollOff();

    @Accessor("tradeOfferButtons")
    MerchantScreen.TradeOfferButton[] getTradeOfferButtons();
}
