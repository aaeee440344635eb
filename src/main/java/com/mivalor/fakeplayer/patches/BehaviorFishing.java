/*
 * Drives a fake player's fishing each tick. It yields to any other mode, keeps a fishing rod in
 * inventory slot 0, casts when no hook is out, and reels in once setFishBite has flagged a bite.
 * The active flag records that this behavior owns the line, so turning fishing off reels the hook
 * back in once. A shared 8-tick cooldown spaces every cast and reel, and openWaterChecked limits
 * the open-water report to one per fishing session.
 */
package com.mivalor.fakeplayer.patches;

import com.mivalor.fakeplayer.utils.Lang;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * 钓鱼行为模块。
 * 行为：装备鱼竿 → 抛竿 → 上钩后收竿。
 */
public class BehaviorFishing extends BehaviorBase {

    /**
     * True while this behavior treats the line as its own; it gates the one-time reel-in on
     * shutdown and the one-time noRod message.
     */
    private boolean active;

    /** 是否已上钩。 */
    private boolean fishBite;

    /** tick 间隔限频，避免实际钓鱼节奏过快。 */
    private int cooldown;

    /** 本次钓鱼是否已检测过开放水域。 */
    private boolean openWaterChecked;

    public BehaviorFishing(FakePlayerEntity fake) {
        super(fake);
    }

    /** 标记已上钩。 */
    public void setFishBite() {
        this.fishBite = true;
    }

    @Override
    public void tick() {
        // 其他模式开启时跳过，不抢占其他行为
        if (fake.isActive() || fake.isAttackMode() || fake.isBreakMode()
                || fake.isUseMode() || fake.isMeleeMode()
                || fake.isRangedMode() || fake.isBuildMode()) {
            active = false;
            return;
        }

        if (!fake.isFishingMode()) {
            openWaterChecked = false;
            if (active) {
                active = false;
                // 关闭钓鱼时收起鱼竿，避免鱼竿留在水中
                if (fake.fishing != null) {
                    // Using the rod while a hook is out reels it in; active was already cleared,
                    // so this runs only once per shutdown.
                    fake.gameMode.useItem(fake, fake.level(), fake.getMainHandItem(), InteractionHand.MAIN_HAND);
                    broadcast("fakeplayer.fishing.reel");
                }
            }
            return;
        }

        // 每 40 tick 校正背包鱼竿位置
        if (fake.tickCount % 40 == 0) {
            // The result of tryEquipRod is ignored here; the main-hand check below decides whether
            // fishing goes on.
            tryEquipRod();
        }

        if (!hasFishingRod()) {
            if (active) {
                active = false;
                broadcast("fakeplayer.fishing.noRod");
            }
            return;
        }

        boolean hasHook = fake.fishing != null;
        if (!active && hasHook) {
            // 已有钩在水中（从其他模式切入），直接接管
            active = true;
        }

        // A bite flagged during the cooldown is kept and handled on the first tick after the
        // cooldown runs out.
        if (cooldown > 0) {
            cooldown--;
            return;
        }

        if (fishBite) {
            fishBite = false;
            detectOpenWater();
            // 钓到鱼，收杆
            fake.gameMode.useItem(fake, fake.level(), fake.getMainHandItem(), InteractionHand.MAIN_HAND);
            // Both branches reset the cooldown to 8, so two rod uses are at least 9 ticks apart:
            // eight ticks count it down to 0, and the ninth acts.
            cooldown = 8;
        } else if (!hasHook) {
            // 没钩，抛杆
            ItemStack hand = fake.getMainHandItem();
            if (hand.is(Items.FISHING_ROD)) {
                fake.gameMode.useItem(fake, fake.level(), hand, InteractionHand.MAIN_HAND);
            }
            cooldown = 8;
        }
    }

    /** 检测钩是否在开放水域。 */
    private void detectOpenWater() {
        // Fires at most once per session, because openWaterChecked is cleared only when fishing
        // mode turns off.
        if (fake.fishing == null || openWaterChecked) return;
        openWaterChecked = true;
        boolean open = fake.fishing.isOpenWaterFishing();
        broadcast(open ? "fakeplayer.fishing.openWaterSuccess" : "fakeplayer.fishing.openWaterFail");
    }

    /* ==== 内部方法 ==== */

    private boolean tryEquipRod() {
        Inventory inv = fake.getInventory();
        if (inv.getItem(0).is(Items.FISHING_ROD)) return true;
        // Checks slots 1 to 40 in order and swaps the first rod with whatever sat in slot 0.
        for (int i = 1; i <= 40; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(Items.FISHING_ROD)) {
                ItemStack hand = inv.getItem(0);
                inv.setItem(0, stack);
                inv.setItem(i, hand);
                broadcast("fakeplayer.fishing.equip");
                return true;
            }
        }
        return false;
    }

    private boolean hasFishingRod() {
        return fake.getMainHandItem().is(Items.FISHING_ROD);
    }

    private void broadcast(String key) {
        Level level = fake.level();
        if (level == null || level.getServer() == null) return;
        Component msg = Lang.t(key, Lang.aqua(fake.getGameProfile().name()));
        // Sends the message to every player on the server, not only to those near the fake.
        for (ServerPlayer p : level.getServer().getPlayerList().getPlayers()) {
            p.sendSystemMessage(msg);
        }
    }
}
