/* Stand-in for Minecraft's MerchantScreen: a villager's trades, one button per visible offer labelled with its costs and result. */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;

public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {
    /**
     * Nothing here changes this, so only the first seven offers show; Minecraft scrolls the list.
     */
    private int scrollOff;
    private final TradeOfferButton[] tradeOfferButtons = new TradeOfferButton[7];

    public MerchantScreen(MerchantMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        imageWidth = 276;
    }

    @Override
    protected void init() {
        super.init();
        for (int i = 0; i < tradeOfferButtons.length; i++) {
            // Pressing a button does nothing here; in Minecraft it selects the offer and sends the
            // choice to the server.
            tradeOfferButtons[i] = addRenderableWidget(new TradeOfferButton(leftPos + 5, topPos + 18 + i * 20, i, b -> {}));
        }
    }

    @Override
    public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        var offers = menu.getOffers();
        for (int i = 0; i < tradeOfferButtons.length; i++) {
            TradeOfferButton b = tradeOfferButtons[i];
            if (b == null) continue;
            b.visible = scrollOff + i < offers.size();
            if (!b.visible) continue;
            var o = offers.get(scrollOff + i);
            b.setMessage(Component.literal(o.getCostA().getCount() + " " + o.getCostA().getHoverName().getString()
                    + (o.getCostB().isEmpty() ? "" : " + " + o.getCostB().getCount() + " " + o.getCostB().getHoverName().getString())
                    + " -> " + o.getResult().getCount() + " " + o.getResult().getHoverName().getString()));
        }
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    public class TradeOfferButton extends Button {
        final int index;

        public TradeOfferButton(int x, int y, int index, OnPress onPress) {
            super(x, y, 88, 20, Component.empty(), onPress);
            this.index = index;
        }

    }
}
