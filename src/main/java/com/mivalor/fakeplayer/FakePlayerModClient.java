/*
 * Client entry point that wires up the key binding, the network receivers and per-tick input
 * forwarding. On start it loads FakePlayerConfig and registers the settings key. On joining a
 * world it sends the flag-true forms of the max-count and death-drop payloads. Server payloads
 * update MimicState, the trade-check map, the per-entity mode cache and FakePlayerWorldConfig, and
 * refresh an open FakePlayerSettingsScreen. While MimicState is active, a start-of-tick handler
 * forwards movement, use, attack and inventory keys to the server as payloads.
 */
package com.mivalor.fakeplayer;

import com.mivalor.fakeplayer.patches.DeathDropPayload;
import com.mivalor.fakeplayer.patches.DeathDropSyncPayload;
import com.mivalor.fakeplayer.patches.FakePlayerCountSyncPayload;
import com.mivalor.fakeplayer.patches.FakePlayerWorldConfig;
import com.mivalor.fakeplayer.patches.MaxFakePlayersPayload;
import com.mivalor.fakeplayer.patches.MaxFakePlayersSyncPayload;
import com.mivalor.fakeplayer.patches.MimicAttackPayload;
import com.mivalor.fakeplayer.patches.MimicInventoryPayload;
import com.mivalor.fakeplayer.patches.MimicMovementPayload;
import com.mivalor.fakeplayer.patches.MimicPayload;
import com.mivalor.fakeplayer.patches.MimicUsePayload;
import com.mivalor.fakeplayer.patches.SyncModesS2CPayload;
import com.mivalor.fakeplayer.patches.TradeCheckSyncPayload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.world.InteractionHand;

public class FakePlayerModClient implements ClientModInitializer {

    /**
     * Inventory key state at the end of the previous mimic tick, so MimicInventoryPayload is sent
     * only on the press edge.
     */
    private boolean prevInvKey;

    private static KeyMapping openSettingsKey;

    /**
     * Holds the last mode payload for each fake player entity id. A new payload for the same id
     * replaces the old one, and getCachedModes returns null for an id not yet received.
     */
    private static final Map<Integer, SyncModesS2CPayload> MODES_CACHE = new ConcurrentHashMap<>();

    public static SyncModesS2CPayload getCachedModes(int entityId) {
        return MODES_CACHE.get(entityId);
    }

    @Override
    public void onInitializeClient() {
        FakePlayerConfig.load();

        // Registers with default key code 92 in the mod's own category. isOpenSettingsKey and
        // consumeSettingsKey check for this field still being null.
        openSettingsKey = KeyBindingHelper.registerKeyBinding(
                new KeyMapping("key.fakeplayer.open_settings", 92, FakePlayerKeyCategories.FAKEPLAYER));
        ClientTickEvents.START_CLIENT_TICK.register(mc -> {
            if (openSettingsKey.consumeClick()) {
                // The screen shown at that moment becomes the parent, so closing the settings
                // returns to it.
                mc.gui.setScreen(new FakePlayerSettingsScreen(mc.gui.screen()));
            }
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // These are the same flag-true forms the settings screen sends from init, unlike the
            // flag-false form it uses to submit a changed limit.
            ClientPlayNetworking.send(new MaxFakePlayersPayload(0, true));
            ClientPlayNetworking.send(new DeathDropPayload(false, true));
        });

        // ========== 网络包接收：交易勾选同步 ==========
        ClientPlayNetworking.registerGlobalReceiver(TradeCheckSyncPayload.TYPE, (payload, context) -> {
            MerchantScreenMixinClient.onSync(payload.data());
        });

        // ========== 网络包接收：模仿模式同步 ==========
        ClientPlayNetworking.registerGlobalReceiver(MimicPayload.TYPE, (payload, context) -> {
            if (payload.active()) {
                MimicState.setFakePlayerId(payload.entityId());
            } else {
                MimicState.clear();
                // The tick handler stops updating prevInvKey while inactive, so resetting it keeps
                // a key held when mimic ended from swallowing the first press of the next session.
                prevInvKey = false;
            }
        });

        // These receivers defer their work to the client thread with execute before touching the
        // cache, the config or the open screen.
        ClientPlayNetworking.registerGlobalReceiver(SyncModesS2CPayload.TYPE, (payload, context) ->
            context.client().execute(() ->
                MODES_CACHE.put(payload.fakeEntityId(), payload)));

        ClientPlayNetworking.registerGlobalReceiver(DeathDropSyncPayload.TYPE, (payload, context) ->
            context.client().execute(() -> {
                FakePlayerWorldConfig.enableDeathDrop = payload.enable();
                Screen screen = Minecraft.getInstance().gui.screen();
                // Only an open settings screen is refreshed. Otherwise the new value appears the
                // next time the screen builds its button.
                if (screen instanceof FakePlayerSettingsScreen s) s.refreshDeathDrop();
            }));

        ClientPlayNetworking.registerGlobalReceiver(MaxFakePlayersSyncPayload.TYPE, (payload, context) ->
            context.client().execute(() -> {
                FakePlayerWorldConfig.maxFakePlayers = payload.value();
                Screen screen = Minecraft.getInstance().gui.screen();
                if (screen instanceof FakePlayerSettingsScreen s) s.updateMaxFakePlayers(payload.value());
            }));

        ClientPlayNetworking.registerGlobalReceiver(FakePlayerCountSyncPayload.TYPE, (payload, context) ->
            context.client().execute(() -> {
                Screen screen = Minecraft.getInstance().gui.screen();
                if (screen instanceof FakePlayerSettingsScreen s) s.updateFakePlayerCount(payload.count());
            }));

        // ========== 模仿模式：按行为分发 ==========
        ClientTickEvents.START_CLIENT_TICK.register(mc -> {
            // Nothing is sent until a MimicPayload with active set arrives, and nothing is sent
            // while no local player exists.
            if (!MimicState.isActive() || mc.player == null) return;

            // The cooldown is decremented before the check below. After setFakePlayerId sets it to
            // 10, use and attack are blocked for nine ticks and allowed from the tenth, when the
            // counter reaches 0.
            MimicState.tickCooldown();

            // 每 tick 同步移动按键状态（前、后、左、右、跳跃）
            ClientPlayNetworking.send(new MimicMovementPayload(
                mc.options.keyUp.isDown() ? 1f : 0f,
                mc.options.keyDown.isDown() ? 1f : 0f,
                mc.options.keyLeft.isDown() ? 1f : 0f,
                mc.options.keyRight.isDown() ? 1f : 0f,
                mc.options.keyJump.isDown()
            ));

            if (!MimicState.isCoolingDown()) {
                // 右键：持续发送
                if (mc.options.keyUse.isDown() && mc.player.tickCount % 2 == 0) {
                    ClientPlayNetworking.send(new MimicUsePayload());
                    mc.player.swing(InteractionHand.MAIN_HAND);
                }
                // 左键：持续发送
                if (mc.options.keyAttack.isDown() && mc.player.tickCount % 2 == 0) {
                    ClientPlayNetworking.send(new MimicAttackPayload());
                }
            }

            // 背包键：按下时发送一次（不受冷却限制）
            if (mc.options.keyInventory.isDown() && !prevInvKey) {
                ClientPlayNetworking.send(new MimicInventoryPayload());
                mc.options.keyInventory.consumeClick();
            }
            prevInvKey = mc.options.keyInventory.isDown();
        });
    }

    /**
     * Until onInitializeClient registers the key, no event matches.
     */
    public static boolean isOpenSettingsKey(KeyEvent event) {
        return openSettingsKey != null && openSettingsKey.matches(event);
    }

    /**
     * Lets the screen drop the pending click after closing, so the start-of-tick handler above
     * does not reopen the screen on the same press.
     */
    public static void consumeSettingsKey() {
        if (openSettingsKey != null) openSettingsKey.consumeClick();
    }
}
