/*
 * Settings screen with six client toggles in the left column, a death-drop switch, and a fake
 * player limit editor with a live count in the fourth column. Toggles write FakePlayerConfig and
 * save at once. World values go to the server as payloads and change on screen only when
 * FakePlayerModClient's receivers call refreshDeathDrop, updateMaxFakePlayers or
 * updateFakePlayerCount. The edited limit is held in tempQuantity and sent on close only if it
 * differs from the last synced value. The count is requested again every 20 ticks.
 */
package com.mivalor.fakeplayer;

import com.mivalor.fakeplayer.patches.DeathDropPayload;
import com.mivalor.fakeplayer.patches.FakePlayerCountPayload;
import com.mivalor.fakeplayer.patches.FakePlayerWorldConfig;
import com.mivalor.fakeplayer.patches.MaxFakePlayersPayload;
import com.mivalor.fakeplayer.utils.Lang;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class FakePlayerSettingsScreen extends Screen {

    private static final int TITLE_Y = 15;
    private static final int COL_WIDTH = 80;
    private static final int COL_GAP = 6;
    private static final int ROW_GAP = 18;
    private static final int ROW_START_Y = 30;
    private static final int BTN_HEIGHT = 16;

    private final Screen parent;
    private Button deathDropButton;
    private EditBox quantityInput;
    /**
     * Holds the edited limit. It is separate from FakePlayerWorldConfig.maxFakePlayers, which
     * holds the last synced value that onClose compares against.
     */
    private int tempQuantity = 0;
    private StringWidget countWidget;
    private int currentFakePlayerCount = 0;
    /**
     * Counts ticks since the last count request; tick resets it at 20.
     */
    private int countRefreshTimer = 0;

    public FakePlayerSettingsScreen(Screen parent) {
        super(Lang.t("fakeplayer.settings.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();

        int w = font.width(title);
        addRenderableWidget(new StringWidget((width - w) / 2, TITLE_Y, w, font.lineHeight, title, font));

        // 四列总宽，用于居中
        int totalW = COL_WIDTH * 4 + COL_GAP * 3;
        // Four columns of 80 with three gaps of 6 give 338. On a 400-wide screen, sx is (400 -
        // 338) / 2 = 31.
        int sx = (width - totalW) / 2;

        // 基本区标题
        StringWidget sectionTitle = new StringWidget(Lang.t("fakeplayer.settings.basic"), font);
        sectionTitle.setPosition(sx, ROW_START_Y);
        sectionTitle.setSize(COL_WIDTH, BTN_HEIGHT);
        addRenderableWidget(sectionTitle);

        // 基本区按钮（左列）
        int r1 = ROW_START_Y + ROW_GAP;
        // r1 is 48, and each later row adds ROW_GAP: 66, 84, 102 and 120, then 138 for r6 and 156
        // for the death-drop row.
        int r2 = r1 + ROW_GAP;
        int r3 = r2 + ROW_GAP;
        int r4 = r3 + ROW_GAP;
        int r5 = r4 + ROW_GAP;

        addToggle(sx, r1, "fakeplayer.settings.backpack", () -> FakePlayerConfig.enableBackpack, v -> { FakePlayerConfig.enableBackpack = v; FakePlayerConfig.save(); });
        addToggle(sx, r2, "fakeplayer.settings.sightLine", () -> FakePlayerConfig.enableSightLine, v -> { FakePlayerConfig.enableSightLine = v; FakePlayerConfig.save(); });
        addToggle(sx, r3, "fakeplayer.settings.mimic", () -> FakePlayerConfig.enableMimic, v -> { FakePlayerConfig.enableMimic = v; FakePlayerConfig.save(); });
        addToggle(sx, r4, "fakeplayer.settings.shiftAttackDismount", () -> FakePlayerConfig.enableShiftAttackDismount, v -> { FakePlayerConfig.enableShiftAttackDismount = v; FakePlayerConfig.save(); });
        addToggle(sx, r5, "fakeplayer.settings.tradeCheckbox", () -> FakePlayerConfig.enableTradeCheckbox, v -> { FakePlayerConfig.enableTradeCheckbox = v; FakePlayerConfig.save(); });
        int r6 = r5 + ROW_GAP;
        addToggle(sx, r6, "fakeplayer.settings.spawnRange", () -> FakePlayerConfig.enableSpawnRange, v -> { FakePlayerConfig.enableSpawnRange = v; FakePlayerConfig.save(); });

        // 死亡掉落开关
        int deathDropRow = r6 + ROW_GAP;
        // A click asks the server for the opposite of the last synced value and leaves the label
        // alone. The label changes only when a DeathDropSyncPayload reaches refreshDeathDrop.
        deathDropButton = this.addRenderableWidget(
            Button.builder(deathDropText(), btn -> sendIfInGame(new DeathDropPayload(!FakePlayerWorldConfig.enableDeathDrop, false)))
                .bounds(sx, deathDropRow, COL_WIDTH, BTN_HEIGHT).build()
        );
        // Sends the flag-true form, as on join, so the label built from the cached
        // FakePlayerWorldConfig value can be corrected by a later sync.
        sendIfInGame(new DeathDropPayload(false, true));

        // ========== 假人生成区 ==========
        int x4 = sx + (COL_WIDTH + COL_GAP) * 3;  // 第四列
        int y4 = 120;  // 统一 y 坐标

        // 标题
        StringWidget qLabel = new StringWidget(Lang.t("fakeplayer.settings.quantity"), font);
        qLabel.setPosition(x4, y4 - 16);
        qLabel.setSize(COL_WIDTH, BTN_HEIGHT);
        addRenderableWidget(qLabel);

        // ◀ 输入框 ▶
        quantityInput = new EditBox(font, x4 + 18, y4, 36, BTN_HEIGHT, Component.literal(""));
        // Starts from the value currently held in FakePlayerWorldConfig. A sync arriving later
        // overwrites it through updateMaxFakePlayers.
        tempQuantity = FakePlayerWorldConfig.maxFakePlayers;
        quantityInput.setValue(String.valueOf(tempQuantity));
        quantityInput.setMaxLength(4);
        quantityInput.setResponder(s -> {
            // Text that is not an integer, such as an empty box, leaves tempQuantity at its
            // previous value. Typed numbers are taken as they are, while the arrow buttons only
            // step within 0 to 100.
            try { tempQuantity = Integer.parseInt(s); } catch (NumberFormatException ignored) {}
            refreshCountColor();
        });

        // ◀ 按钮（减 1）
        addRenderableWidget(
            Button.builder(Component.literal("◀"), btn -> {
                // Stepping down stops at 0. The count colour is recomputed even when nothing
                // changed.
                if (tempQuantity > 0) {
                    tempQuantity--;
                    quantityInput.setValue(String.valueOf(tempQuantity));
                }
                refreshCountColor();
            }).bounds(x4, y4, 16, BTN_HEIGHT).build()
        );

        addRenderableWidget(quantityInput);

        // ▶ 按钮（加 1）
        addRenderableWidget(
            Button.builder(Component.literal("▶"), btn -> {
                // Stepping up stops at 100; pressing at 100 leaves both the value and the text
                // unchanged.
                if (tempQuantity < 100) {
                    tempQuantity++;
                    quantityInput.setValue(String.valueOf(tempQuantity));
                }
                refreshCountColor();
            }).bounds(x4 + 18 + 36 + 2, y4, 16, BTN_HEIGHT).build()
        );

        // 当前假人数量显示
        countWidget = new StringWidget(countText(), font);
        countWidget.setPosition(x4, y4 + BTN_HEIGHT + 2);
        countWidget.setSize(COL_WIDTH + 20, BTN_HEIGHT);
        addRenderableWidget(countWidget);
        // Both sends are skipped outside a world. The count line then shows 0 until a
        // FakePlayerCountSyncPayload arrives.
        sendIfInGame(new FakePlayerCountPayload(true));
        sendIfInGame(new MaxFakePlayersPayload(0, true));

        int doneX = (width - COL_WIDTH) / 2;
        addRenderableWidget(
            Button.builder(Lang.t("fakeplayer.settings.done"), btn -> onClose())
                .bounds(doneX, height - 30, COL_WIDTH, BTN_HEIGHT).build()
        );
    }

    /**
     * The label reads the getter when the button is built. Each click reads the getter again,
     * flips the value and passes it to the setter, so the text follows the stored value even if
     * the field changed elsewhere.
     */
    private void addToggle(int col, int row, String labelKey, BooleanSupplier getter,
                           Consumer<Boolean> setter) {
        addRenderableWidget(
            Button.builder(Component.translatable(getter.getAsBoolean() ? "fakeplayer.settings.toggleOn" : "fakeplayer.settings.toggleOff", Lang.t(labelKey)), btn -> {
                boolean nv = !getter.getAsBoolean();
                setter.accept(nv);
                btn.setMessage(Component.translatable(nv ? "fakeplayer.settings.toggleOn" : "fakeplayer.settings.toggleOff", Lang.t(labelKey)));
            }).bounds(col, row, COL_WIDTH, BTN_HEIGHT).build()
        );
    }

    /**
     * getConnection is null outside a world, such as when the screen is opened from the mod list,
     * so the payload is dropped instead of sent.
     */
    private static void sendIfInGame(CustomPacketPayload payload) {
        if (Minecraft.getInstance().getConnection() != null) {
            ClientPlayNetworking.send(payload);
        }
    }

    private Component deathDropText() {
        boolean on = FakePlayerWorldConfig.enableDeathDrop;
        return Lang.t(on ? "fakeplayer.settings.deathDropOn" : "fakeplayer.settings.deathDropOff");
    }

    public void refreshDeathDrop() {
        if (deathDropButton != null) deathDropButton.setMessage(deathDropText());
    }

    /**
     * Replaces any unsent edit in tempQuantity with the server value.
     */
    public void updateMaxFakePlayers(int value) {
        FakePlayerWorldConfig.maxFakePlayers = value;
        tempQuantity = value;
        if (quantityInput != null) quantityInput.setValue(String.valueOf(value));
        refreshCountColor();
    }

    public void updateFakePlayerCount(int count) {
        currentFakePlayerCount = count;
        refreshCountColor();
    }

    /**
     * Shows red countOver only when the count exceeds the limit: a count of 5 with a limit of 3 is
     * over, while 3 with a limit of 3 stays green.
     */
    private Component countText() {
        boolean over = currentFakePlayerCount > tempQuantity;
        return Lang.t(over ? "fakeplayer.settings.countOver" : "fakeplayer.settings.countOk",
               over ? Lang.red(currentFakePlayerCount) : Lang.green(currentFakePlayerCount));
    }

    private void refreshCountColor() {
        if (countWidget != null) countWidget.setMessage(countText());
    }

    @Override
    public void tick() {
        super.tick();
        // Because of the pre-increment, the first repeat of init's request fires on the 20th tick,
        // then every 20 ticks after that.
        if (++countRefreshTimer >= 20) {
            countRefreshTimer = 0;
            sendIfInGame(new FakePlayerCountPayload(true));
        }
    }

    @Override
    public void onClose() {
        // An unchanged limit sends nothing; the parent screen is restored either way.
        if (tempQuantity != FakePlayerWorldConfig.maxFakePlayers) {
            sendIfInGame(new MaxFakePlayersPayload(tempQuantity, false));
        }
        if (minecraft != null) minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Pressing the settings key again closes the screen. Consuming the click afterwards keeps
        // the client tick handler from reopening it at once.
        if (FakePlayerModClient.isOpenSettingsKey(event)) {
            onClose();
            FakePlayerModClient.consumeSettingsKey();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        return true;
    }

}
