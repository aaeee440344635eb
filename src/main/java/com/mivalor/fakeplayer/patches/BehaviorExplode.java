/*
 * Switches a fake player between explode mode and a paused state based on its inventory, checking
 * only when field_6012 is a multiple of 20 (for example 40, but not 41). Missing items pause
 * explode mode and turn on melee mode, restocking resumes explode mode, and each switch messages
 * every player from method_51469().method_18456() except FakePlayerEntity instances. Each tick
 * then releases movement once when paused, outside explode mode, or while the backpack is viewed.
 */
package com.mivalor.fakeplayer.patches;

import com.mivalor.fakeplayer.utils.Lang;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

public class BehaviorExplode extends BehaviorBase {
    public BehaviorExplode(FakePlayerEntity fake) {
        super(fake);
    }

    // 记录爆炸模式是否接管过移动，用于只清理一次
    private boolean wasExplodeMoving = false;

    // 只停“自己系统”的移动：解除移动锁定并清零前进/横移，只执行一次
    private void clearExplodeMovementOnce() {
        // Clearing the flag first makes later per-tick calls return without touching field_6250 or
        // field_6212 again.
        if (wasExplodeMoving) {
            wasExplodeMoving = false;
            fake.movementBlocked = false;
            fake.field_6250 = 0.0F;
            fake.field_6212 = 0.0F;
        }
    }



    @Override
    public void tick() {
        // 每秒检查一次背包
        if (fake.field_6012 % 20 == 0 && (fake.isExplodeMode() || fake.isExplodePaused())) {
            // The paused branch is tested first, so when paused only a restock is looked for.
            if (fake.isExplodePaused()) {
                // 暂停中 → 补齐材料？
                if (hasObsidianAndCrystal()) {
                    // Paused is cleared before explode mode is set, so the state checks below see
                    // explode mode in this same tick.
                    fake.setExplodePaused(false);
                    fake.setExplodeMode(true);   // 自动恢复爆炸
                    for (class_3222 p : fake.method_51469().method_18456()) {
                        if (p instanceof FakePlayerEntity) {
                            continue;
                        }
                        p.method_7353(
                                Lang.t("fakeplayer.explode.resumed",
                                        Lang.aqua(fake.method_7334().name())),
                                false
                        );
                    }
                }
            } else {
                // 正常爆炸中 → 是否缺材料？
                if (!hasObsidianAndCrystal()) {
                    fake.setExplodePaused(true);
                    fake.setExplodeMode(false);
                    // Melee mode is a fallback while paused; the resume branch does not switch it
                    // off.
                    fake.setMeleeMode(true);
                    for (class_3222 p : fake.method_51469().method_18456()) {
                        if (p instanceof FakePlayerEntity) {
                            continue;
                        }
                        p.method_7353(
                                Lang.t("fakeplayer.explode.paused",
                                        Lang.aqua(fake.method_7334().name())),
                                false
                        );
                    }
                }
            }
        }
        // === 决定最终状态：暂停 / 爆炸 / 其他 ===
        if (fake.isExplodePaused()) {

            clearExplodeMovementOnce();
            // 暂停期间：清理一次移动后直接返回
            return;
        }

        if (!fake.isExplodeMode()) {
            // 不在爆炸模式：让出控制权

            clearExplodeMovementOnce();
            return;
        }

        if (fake.isBackpackViewed()) {
            // 正在查看背包：清理一次移动后返回
            clearExplodeMovementOnce();
           
            return;
        }

    }

    public boolean hasObsidianAndCrystal() {
        class_1661 inv = fake.method_31548();
        boolean hasObsidian = false;
        boolean hasCrystal = false;
        // Scans slots 0 through 40; the two item constants may sit in different slots, and the
        // result is true only if both appear somewhere.
        for (int i = 0; i < 41; i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960()) continue;
            if (stack.method_31574(class_1802.field_8281)) hasObsidian = true;
            if (stack.method_31574(class_1802.field_8301)) hasCrystal = true;
        }
        return hasObsidian && hasCrystal;
    }

}
