/*
 * Runs a fake player's storage mode. It finds the nearest chest, walks next to it, and in a single
 * pass stores surplus and non-whitelisted items there, then pulls missing essentials back out.
 * tick is a per-tick state machine built on the target position and three countdowns. getRules
 * rebuilds the whitelist from the player's current modes and inventory on every call, and each
 * sorting step consults it again. Helper methods move stacks between the player's Inventory and a
 * Container. A double chest is wrapped in CombinedChestContainer so that both halves share one
 * continuous slot range.
 */
package com.mivalor.fakeplayer.patches;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;

public class BehaviorStorage extends BehaviorBase {

    /**
     * Horizontal radius of the chest scan in blocks. The vertical reach is fixed at four blocks up
     * and down in findNearestChestPos.
     */
    private static final double SCAN_RANGE = 16;

    /**
     * The chest being approached or sorted. When it is non-null while scanCooldown is positive,
     * tick works in sorting mode instead of scanning.
     */
    private BlockPos targetChestPos;
    /**
     * Ticks left before closeChest runs. It only starts counting once waitTimer has reached zero,
     * because tick checks waitTimer first.
     */
    private int closeDelay;
    /**
     * Counts down from 100 after each scan. Sorting only happens while it is still positive, so a
     * chest must be reached within that window or it is rescanned.
     */
    private int scanCooldown;
    /**
     * Idle ticks after a finished sort. While it is positive, tick does nothing else at all.
     */
    private int waitTimer;

    // ─────────────────────────────────────────────
    // 白名单系统（WhitelistRule）
    // ─────────────────────────────────────────────

    /**
     * 白名单规则，四字段：
     * - matcher: 物品匹配谓词
     * - maxCount: 该来源类别的总持有上限（保底数量）
     * - minQuality: 品质过滤器（null 表示无过滤）
     * - maxTypes: 允许持有的最多种类数（Integer.MAX_VALUE 表示不限）
     */
    public record WhitelistRule(Predicate<ItemStack> matcher, int maxCount, Predicate<ItemStack> minQuality, int maxTypes) {}

    // ─────────────────────────────────────────────
    // 辅助方法
    // ─────────────────────────────────────────────

    // 三参数：matcher + maxCount + minQuality
    static WhitelistRule wlr(Predicate<ItemStack> matcher, int maxCount, Predicate<ItemStack> minQuality) {
        // The maxTypes value of Integer.MAX_VALUE is the sentinel that step 2c and the refill step
        // read as "no type limit".
        return new WhitelistRule(matcher, maxCount, minQuality, Integer.MAX_VALUE);
    }

    // 二参数：matcher + maxCount（无品质过滤）
    static WhitelistRule wlr(Predicate<ItemStack> matcher, int maxCount) {
        return new WhitelistRule(matcher, maxCount, null, Integer.MAX_VALUE);
    }

    // 三参数：matcher + maxCount + maxTypes（多类型消耗品）
    static WhitelistRule wlr(Predicate<ItemStack> matcher, int maxCount, int maxTypes) {
        return new WhitelistRule(matcher, maxCount, null, maxTypes);
    }

    /**
     * 获取所有白名单规则。
     * 部分规则随当前模式（编装、交易、植树）变化。优先级由遍历顺序决定。
     * 动态规则：交易模式会追加收购品。
     */
    static WhitelistRule[] getRules(FakePlayerEntity player) {
        // Rules are rebuilt from scratch on every call, so the bow/crossbow choice and the arrow
        // limit follow the inventory as it is at that moment. An item can match several rules, and
        // each rule counts it on its own.
        List<WhitelistRule> list = new ArrayList<>();

        // 交易模式条件（供后续多个规则使用）
        BooleanSupplier tradeOn = () -> player.isTradeMode();

        // ═══ 装备逻辑 ═══

        // 穿戴盔甲的条件：编装模式开
        list.add(wlr(s -> s.is(ItemTags.HEAD_ARMOR) && player.isEquipMode(),  1, null));
        // These armor rules match only in equip mode. Outside it, armor in the backpack matches no
        // rule here, so step 2 of tick stores it. Worn pieces in slots 36–39 are never reached by
        // that loop.
        list.add(wlr(s -> s.is(ItemTags.CHEST_ARMOR) && player.isEquipMode(), 1, null));
        list.add(wlr(s -> s.is(ItemTags.LEG_ARMOR) && player.isEquipMode(),   1, null));
        list.add(wlr(s -> s.is(ItemTags.FOOT_ARMOR) && player.isEquipMode(),  1, null));

        // ═══ 工具逻辑 ═══

        // 原版工具标签：剑、斧、镐、铲、锄
        list.add(wlr(s -> s.is(ItemTags.SWORDS),   1, null));
        // Each tool rule keeps one item. Which of several same-category tools stays is decided by
        // the tier comparison in step 2b, not here.
        list.add(wlr(s -> s.is(ItemTags.AXES),   1, null));
        list.add(wlr(s -> s.is(ItemTags.PICKAXES), 1, null));
        list.add(wlr(s -> s.is(ItemTags.SHOVELS),  1, null));
        list.add(wlr(s -> s.is(ItemTags.HOES),     1, null));
        list.add(wlr(s -> s.is(Items.SHIELD),      1, null));

        // ═══ 交易逻辑 ═══

        // 绿宝石转化（交易开启时持有）
        list.add(wlr(s -> s.is(Items.EMERALD) && tradeOn.getAsBoolean(), 64));

        // ═══ 弓弩逻辑 ═══

        // 自动选择最优远程武器：比较弓和弩的附魔总和，保留总和大的
        boolean keepBow = true;
        // Both scores start at -1, so a weapon type that is absent loses to any present one,
        // because enchant sums are never below zero. Example: an unenchanted bow (0) against no
        // crossbow (-1) keeps the bow. A crossbow summing 3 against a bow summing 2 switches to
        // the crossbow.
        double bestBowScore = -1;
        double bestCrossbowScore = -1;
        // Only main-inventory slots are scanned, so a weapon held in the offhand does not take
        // part in the choice.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            var s = player.getInventory().getItem(i);
            if (s.getItem() instanceof BowItem) {
                bestBowScore = Math.max(bestBowScore, getEnchantLevelSum(s));
            } else if (s.getItem() instanceof CrossbowItem) {
                bestCrossbowScore = Math.max(bestCrossbowScore, getEnchantLevelSum(s));
            }
        }
        // Ties keep the bow, because only a strictly higher crossbow score flips the choice.
        if (bestCrossbowScore > bestBowScore) keepBow = false;

        // A lambda can only capture effectively final locals, so the result is copied before the
        // predicate is built.
        final boolean finalKeepBow = keepBow;
        // Only one ranged weapon type is whitelisted. The other type then matches no rule and is
        // stored by step 2.
        list.add(wlr(s -> finalKeepBow ? s.is(Items.BOW) : s.getItem() instanceof CrossbowItem, 1, null));

        // ═══ 钓鱼逻辑 ═══

        list.add(wlr(s -> s.is(Items.FISHING_ROD), 1, null));

        // ═══ 物资逻辑 ═══

        // 不死图腾（上限 9）
        list.add(wlr(s -> s.is(Items.TOTEM_OF_UNDYING), 9, null));

        // 圆石（上限 256）
        list.add(wlr(s -> s.is(Items.COBBLESTONE), 256));

        // 树苗（植树模式开启时保留，上限 64）
        BooleanSupplier plantOn = () -> player.isPlantMode();
        // The plant mode check runs when the predicate is tested, not when the rule is built.
        list.add(wlr(s -> {
            if (plantOn.getAsBoolean()) {
                return s.getItem() instanceof BlockItem bi && bi.getBlock() instanceof SaplingBlock;
            }
            return false;
        }, 64));

        // 水桶（上限 1）
        list.add(wlr(s -> s.is(Items.WATER_BUCKET), 1));

        // ═══ 通用箭矢逻辑 ═══
        boolean hasInfinityBow = false;
        // Stops at the first bow carrying Infinity. The inner break only leaves the enchantment
        // loop, so the outer check is needed to stop scanning slots.
        Inventory inv = player.getInventory();
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack s = inv.getItem(i);
            if (s.getItem() instanceof BowItem) {
                ItemEnchantments ench = s.get(DataComponents.ENCHANTMENTS);
                if (ench != null) {
                    for (var entry : ench.entrySet()) {
                        if (entry.getKey().is(Enchantments.INFINITY)) {
                            hasInfinityBow = true; break;
                        }
                    }
                }
                if (hasInfinityBow) break;
            }
        }

        // With Infinity, a handful of arrows is enough to fire, so the limit drops from 256 to 8.
        int arrowMax = hasInfinityBow ? 8 : 256;

        // 有无限弓时只保留普通箭
        if (hasInfinityBow) {
            // Tipped and spectral arrows match no arrow rule in this case, so step 2 puts them in
            // the chest.
            list.add(wlr(s -> s.getItem() instanceof ArrowItem && s.is(Items.ARROW), arrowMax));
        } else {
            list.add(wlr(s -> s.getItem() instanceof ArrowItem, arrowMax));
        }

        // ═══ 自动进食逻辑 ═══

        // 特殊食物与普通食物各保留 64 个，分类见 BehaviorAutoEat
        list.add(wlr(s -> BehaviorAutoEat.isSpecialFood(s), 64));
        // The food categories and their membership come from BehaviorAutoEat. A stack matching
        // both rules is counted under each of them.
        list.add(wlr(s -> BehaviorAutoEat.isNormalFood(s), 64));

        // ═══ 交易模式：收购品动态注入 ═══
        if (tradeOn.getAsBoolean()) {
            // Each purchased item raises the limit by 64. Example: with emeralds on the trade
            // list, the emerald rule (64) matches a one-item emerald stack, so it is replaced by
            // one of 128 and no new rule is added.
            Set<Item> tradeItems = TradeCheckRegistry.getWhitelistItems();
            if (!tradeItems.isEmpty()) {
                for (Item item : tradeItems) {
                    boolean found = false;
                    // 遍历已有规则，累加到第一个 maxCount >= 64 且匹配该物品的规则
                    for (int i = 0; i < list.size(); i++) {
                        WhitelistRule rule = list.get(i);
                        // Rules below 64 are skipped, so a single tool or armor rule never absorbs
                        // a trade item. The test uses a fresh one-item stack, so predicates that
                        // inspect components see defaults.
                        if (rule.maxCount() >= 64 && rule.matcher().test(new ItemStack(item))) {
                            // The two-argument wlr rebuilds the rule with its quality filter
                            // cleared and no type limit.
                            list.set(i, wlr(rule.matcher(), rule.maxCount() + 64));
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // Trade items that no rule covers get their own rule with a limit of 64.
                        list.add(wlr(s -> s.is(item), 64));
                    }
                }
            }
        }

        // The list order is kept. Step 2c and the refill step visit rules in this order.
        return list.toArray(new WhitelistRule[0]);
    }

    // ─────────────────────────────────────────────
    // 主逻辑
    // ─────────────────────────────────────────────

    public BehaviorStorage(FakePlayerEntity fake) {
        // All state starts at zero or null, so the first active tick goes straight to a chest
        // scan.
        super(fake);
    }

    @Override
    public void tick() {
        // 1. 模式门禁
        if (!fake.isStorageMode()) {
            // Leaving storage mode drops any pending chest and delays. scanCooldown is kept, so it
            // runs out on its own if the mode comes back.
            targetChestPos = null;
            closeDelay = 0;
            waitTimer = 0;
            return;
        }

        // 2. 交易共存：每 200t 中前 100t 收纳，后 100t 让给交易
        if (waitTimer > 0) { waitTimer--; return; }
        // Example: at tickCount 350, 350 % 200 = 150, which is at least 100, so this tick is left
        // to trading. The returns placed before the scanCooldown decrement pause that countdown
        // while trading or while the backpack is being viewed.
        if (fake.isTradeMode() && (fake.tickCount % 200) >= 100) return;
        if (fake.isBackpackViewed()) return;
        if (scanCooldown > 0) scanCooldown--;

        // 3. 关箱延迟
        if (closeDelay > 0) {
            // The chest is only closed when the countdown reaches zero and a target is still set.
            // Every tick spent counting down returns early.
            closeDelay--;
            if (closeDelay == 0 && targetChestPos != null) {
                closeChest(targetChestPos);
                targetChestPos = null;
            }
            return;
        }

        // 4. 整理模式：已有目标且冷却中
        if (targetChestPos != null && scanCooldown > 0) {

            // 导航未完成 → 继续移动等待
            if (!fake.navigation.isDone()) return;

            // 4b. 交互范围检查
            double interactDist = fake.blockInteractionRange();
            // Squared distances are compared so no square root is needed. If the player is out of
            // reach, the target is dropped, and the next tick goes straight to a fresh scan.
            if (fake.blockPosition().distSqr(targetChestPos) > interactDist * interactDist) {
                targetChestPos = null;
                return;
            }

            // 4c. 获取箱子容器（支持大箱子/潜影盒）
            var be = fake.level().getBlockEntity(targetChestPos);
            Container chestContainer;
            // A double chest is merged into one container, so its slots read as a single range.
            if (be instanceof ChestBlockEntity chestBe) {
                chestContainer = getChestContainer(chestBe);
            } else if (be instanceof ShulkerBoxBlockEntity shulkerBe) {
                chestContainer = shulkerBe;
            } else {
                // If the block no longer holds a chest or shulker box, the target is abandoned.
                targetChestPos = null;
                return;
            }

            // 4d. 执行一次完整的保底整理
            fake.swing(InteractionHand.MAIN_HAND);
            Inventory inv = fake.getInventory();

            // 0. 盔甲整理：每个部位只保留一件穿着，其余放箱
            if (fake.isEquipMode()) {
                // This runs before the whitelist counts so that pieces moved into armor slots are
                // no longer counted as backpack items.
                organizeArmor(inv, chestContainer);
            }

            // 1. 按白名单保留保底数量（建造模式下跳过快捷栏）
            for (WhitelistRule rule : getRules(fake)) {
                // 统计该类别在玩家身上的总数（主背包 36 格）
                int count = 0;
                // Only slots 0–35 are counted, so worn armor and the offhand do not use up a
                // rule's allowance.
                for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
                    if (skipSlot(i)) continue;
                    ItemStack s = inv.getItem(i);
                    if (!s.isEmpty() && rule.matcher().test(s)) {
                        count += s.getCount();
                    }
                }
                // 多出来的放进箱子
                int excess = count - rule.maxCount();
                // Example: five full stacks of cobblestone give 320 against a limit of 256, so
                // excess is 64. The first matching slot is split by 64 and offered to the chest.
                if (excess > 0) {
                    for (int i = 0; i < Inventory.INVENTORY_SIZE && excess > 0; i++) {
                        if (skipSlot(i)) continue;
                        ItemStack s = inv.getItem(i);
                        if (s.isEmpty() || !rule.matcher().test(s)) continue;

                        int move = Math.min(s.getCount(), excess);
                        // split takes the items out of the slot stack itself, so the slot shrinks
                        // before the transfer.
                        ItemStack toMove = s.split(move);
                        if (!toMove.isEmpty()) {
                            transferStackToChestSlot(chestContainer, toMove);
                            // What the full chest could not take goes back to the slot.
                            s.grow(toMove.getCount());
                            excess -= move;
                            // An emptied stack is replaced with the shared EMPTY instance.
                            if (s.isEmpty()) inv.setItem(i, ItemStack.EMPTY);
                        }
                    }
                }
            }

            // 2. 未列在白名单的物品塞进箱（建造模式下跳过快捷栏）
            for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
                if (skipSlot(i)) continue;
                ItemStack stack = inv.getItem(i);
                if (stack.isEmpty()) continue;

                boolean matched = false;
                // The rules are rebuilt for every occupied slot, so each check reflects the
                // inventory as changed by the slots before it.
                for (WhitelistRule rule : getRules(fake)) {
                    if (rule.matcher().test(stack)) { matched = true; break; }
                }

                if (!matched) {
                    // Stacks that match no rule are moved to the chest. Whatever does not fit
                    // stays in the slot.
                    transferToChest(chestContainer, inv, i, stack);
                }
            }

            // 2b. 装备等级择优：背包与箱子的同类装备/工具，评分高的放背包，低的入箱
            for (int i = 0; i < 40; i++) {
                if (skipSlot(i)) continue;
                ItemStack invStack = inv.getItem(i);
                if (invStack.isEmpty()) continue;
                int invScore = getItemTier(invStack);
                if (invScore <= 0) continue;
                for (int c = 0; c < chestContainer.getContainerSize(); c++) {
                    ItemStack chestStack = chestContainer.getItem(c);
                    if (chestStack.isEmpty()) continue;
                    // Example: an iron sword with 200 durability left scores 20000, and a diamond
                    // sword in the chest with 1500 left scores 150000. The iron sword goes in, and
                    // the diamond one comes out.
                    if (isSameCategory(invStack, chestStack)
                        && getItemTier(chestStack) > invScore) {
                        // 箱子品质更高：当前物品入箱，箱子优品转移到背包
                        transferToChest(chestContainer, inv, i, invStack);
                        // The better item only moves out of the chest if the inventory slot
                        // actually emptied. Otherwise the chest keeps it.
                        if (inv.getItem(i).isEmpty()) inv.setItem(i, chestStack.split(chestStack.getCount()));
                        break;
                    }
                }
            }

            // 2c. 多类型消耗品：超出 maxTypes 种类时，把最低优先级类型移入箱子
            for (WhitelistRule rule : getRules(fake)) {
                int maxTypes = rule.maxTypes();
                // Rules without a type limit are skipped.
                if (maxTypes >= Integer.MAX_VALUE) continue;
                // 统计背包中匹配该规则的各类型数量
                java.util.Map<Item, Integer> typeCounts = new java.util.HashMap<>();
                for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
                    ItemStack s = inv.getItem(i);
                    if (s.isEmpty()) continue;
                    if (rule.matcher().test(s)) {
                        // Counts are totalled per item type across all matching slots.
                        typeCounts.merge(s.getItem(), s.getCount(), Integer::sum);
                    }
                }
                if (typeCounts.size() > maxTypes) {
                    // 按优先级排序（优先级高的保留）
                    var sorted = new ArrayList<>(typeCounts.entrySet());
                    boolean isArrow = sorted.stream().anyMatch(e -> e.getKey() instanceof ArrowItem);
                    if (isArrow) {
                        // 箭矢：箭 > 光灵箭 > 药水箭
                        sorted.sort((a, b) -> {
                            int pa = getArrowPriority(a.getKey());
                            int pb = getArrowPriority(b.getKey());
                            return Integer.compare(pa, pb);
                        });
                    } else {
                        // 食物：按数量升序，少的移入箱子
                        sorted.sort(java.util.Map.Entry.comparingByValue());
                    }
                    // 溢出类型移入箱子（从低优先级开始）
                    int toRemove = sorted.size() - maxTypes;
                    for (int r = 0; r < toRemove; r++) {
                        Item typeToRemove = sorted.get(r).getKey();
                        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
                            ItemStack s = inv.getItem(i);
                            if (!s.isEmpty() && s.getItem() == typeToRemove) {
                                transferToChest(chestContainer, inv, i, s);
                                // It stops at the first slot that empties fully. A slot left
                                // partly full means the chest is full, and the scan goes on to the
                                // later slots.
                                if (inv.getItem(i).isEmpty()) break;
                            }
                        }
                    }
                }
            }

            // 3. 整理完成后，归一化背包堆叠
            //    相同物品合并至满堆
            consolidateInventory(inv);

            // 4. 保底补货：从箱子取出不足的物品补满背包堆叠
            for (WhitelistRule rule : getRules(fake)) {
                int current = countInInventory(inv, rule);
                // Example: 100 arrows against a limit of 256 give needed = 156. Worn armor counts
                // toward armor rules through countInInventory.
                int needed = rule.maxCount() - current;
                if (needed <= 0) continue;

                // 收集箱子中匹配的物品
                List<ItemStack> candidates = new ArrayList<>();
                for (int c = 0; c < chestContainer.getContainerSize(); c++) {
                    ItemStack cs = chestContainer.getItem(c);
                    if (!cs.isEmpty() && rule.matcher().test(cs)) {
                        // The candidates are live chest stacks, so splitting them below removes
                        // items from the chest directly.
                        candidates.add(cs);
                    }
                }
                // 判断是否为消耗品规则（食物/箭矢，使用 maxTypes 控制种类）
                boolean isFoodOrAmmo = rule.maxTypes() < Integer.MAX_VALUE;

                // 仅纯工具/盔甲规则优先品质更高的，消耗品按数量顺序取出
                if (!isFoodOrAmmo && rule.maxCount() <= 9) {
                    // For rules with small limits, the highest-scoring items are taken first, so
                    // the best tool is the one pulled out.
                    candidates.sort((a, b) -> Integer.compare(getItemTier(b), getItemTier(a)));
                }
                // 消耗品规则：优先已在背包中的种类，其次按食物评分降序
                if (isFoodOrAmmo) {
                    // Types already held come first, so a limited type slot is not spent on a new
                    // kind while a known kind can be topped up.
                    candidates.sort((a, b) -> {
                        boolean aInInv = hasItemTypeInInventory(inv, a);
                        boolean bInInv = hasItemTypeInInventory(inv, b);
                        if (aInInv != bInInv) return aInInv ? -1 : 1;
                        int sa = BehaviorAutoEat.getFoodScore(a);
                        int sb = BehaviorAutoEat.getFoodScore(b);
                        if (sa != sb) return Integer.compare(sb, sa);
                        return 0;
                    });
                }

                // 记录背包中现有类型（用于 maxTypes 检查）
                Set<Item> invTypes = new HashSet<>();
                // This is a snapshot taken before the refill. Types picked up during this loop are
                // not added to it.
                for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
                    ItemStack s = inv.getItem(i);
                    if (!s.isEmpty() && rule.matcher().test(s)) invTypes.add(s.getItem());
                }

                for (ItemStack chestStack : candidates) {
                    if (needed <= 0) break;

                    // maxTypes 检查：如果该物品不在背包且背包中类型已满，跳过
                    if (isFoodOrAmmo) {
                        boolean inInv = invTypes.contains(chestStack.getItem());
                        // A type that is not yet held is skipped once the rule's type limit is
                        // already reached.
                        if (!inInv && invTypes.size() >= rule.maxTypes()) {
                            continue;
                        }
                    }

                    while (needed > 0 && chestStack.getCount() > 0) {
                        // No more than is still needed is taken from a chest stack, so a rule is
                        // never filled past its limit by this loop.
                        int take = Math.min(chestStack.getCount(), needed);
                        ItemStack taken = chestStack.split(take);
                        int remaining = take;

                        // 盔甲先放入对应护甲栏槽位
                        int armorSlot = getArmorSlot(taken);
                        // Armor goes straight into its worn slot when that slot is empty, and
                        // skips the backpack search.
                        if (armorSlot >= 0 && inv.getItem(armorSlot).isEmpty()) {
                            inv.setItem(armorSlot, taken);
                            remaining = 0;
                        }

                        // 放入空槽或合并到相同堆叠
                        for (int i = 0; i < Inventory.INVENTORY_SIZE && remaining > 0; i++) {
                            if (skipSlot(i)) continue;
                            ItemStack s = inv.getItem(i);
                            if (s.isEmpty()) {
                                // An empty slot takes everything left over at once. split leaves
                                // taken empty.
                                inv.setItem(i, taken.split(remaining));
                                remaining = 0;
                            } else if (ItemStack.isSameItem(s, taken) && s.getCount() < s.getMaxStackSize()) {
                                int space = s.getMaxStackSize() - s.getCount();
                                int fill = Math.min(remaining, space);
                                s.grow(fill);
                                remaining -= fill;
                            }
                        }
                        // 背包已满时，把非白名单物品移入箱子腾出位置
                        if (remaining > 0) {
                            for (int i = 0; i < Inventory.INVENTORY_SIZE && remaining > 0; i++) {
                                if (skipSlot(i)) continue;
                                ItemStack s = inv.getItem(i);
                                // Only items matching no rule are evicted. Their slot is reused
                                // only if the item went fully into the chest.
                                if (!s.isEmpty() && !isAnyWhitelistMatch(s)) {
                                    transferToChest(chestContainer, inv, i, s);
                                    if (!inv.getItem(i).isEmpty()) continue;
                                    inv.setItem(i, taken.split(remaining));
                                    remaining = 0;
                                }
                            }
                        }
                        // Only what was actually placed lowers needed. Example: take 20 with 5
                        // left over means needed drops by 15.
                        needed -= take - remaining;
                        // The inventory is full: the rest stays in the chest.
                        if (remaining > 0) {
                            // The leftover goes back into the chest stack, and the loop stops for
                            // this candidate because the inventory has no more room.
                            chestStack.grow(remaining);
                            break;
                        }
                    }
                }
            }

            // 5. 标脏箱子，设置 2s 关箱延迟
            chestContainer.setChanged();
            targetChestPos = null;
            // Both countdowns are set together. Because waitTimer is checked first in tick, the
            // 40-tick close delay only begins after the 100-tick wait ends.
            closeDelay = 40;
            // 6. 等待 5s 后重新开始下一轮扫描
            waitTimer = 100;
            // A zero cooldown makes the tick after the wait go straight to a new scan.
            scanCooldown = 0;
            return;
        }

        // 5. 每 100 tick 重新扫描附近箱子
        BlockPos nearest = findNearestChestPos();
        // The cooldown is reset on every scan, whether or not a chest was found.
        scanCooldown = 100;

        if (nearest != null) {
            // Navigation is only restarted when the nearest chest changes, so rescanning near the
            // same chest does not interrupt an ongoing walk.
            if (targetChestPos == null || !targetChestPos.equals(nearest)) {
                targetChestPos = nearest;
                // Walking is skipped when the player is inactive or following. The target is still
                // recorded and can be sorted if the player happens to be in reach.
                if (fake.isActive() && !fake.isFollowMode()) {
                    BlockPos navTarget = findStandablePosNear(targetChestPos);
                    if (navTarget != null) {
                        fake.navigation.moveTo(navTarget);
                    } else {
                        // With no free standing spot, the chest block itself becomes the path
                        // target.
                        fake.navigation.moveTo(targetChestPos);
                    }
                }
            }
        } else {
            targetChestPos = null;
        }
    }

    // ─────────────────────────────────────────────
    // 辅助方法：槽位映射、类型映射
    // ─────────────────────────────────────────────

    /**
     * 将盔甲物品映射到对应的盔甲槽位，非盔甲返回 -1。
     */
    private static int getArmorSlot(ItemStack stack) {
        // Slots 36–39 are the armor slots of the player Inventory, from feet (36) to head (39).
        if (stack.is(ItemTags.HEAD_ARMOR))  return 39;
        if (stack.is(ItemTags.CHEST_ARMOR)) return 38;
        if (stack.is(ItemTags.LEG_ARMOR))   return 37;
        if (stack.is(ItemTags.FOOT_ARMOR))  return 36;
        return -1;
    }

    /**
     * 统计玩家身上某规则匹配的物品总数（含护甲栏）。
     */
    private int countInInventory(Container inv, WhitelistRule rule) {
        int count = 0;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty() || !rule.matcher().test(stack)) continue;
            // The quality filter is only applied to the backpack slots. Worn armor in 36–39 counts
            // whenever the matcher accepts it.
            if (rule.minQuality() != null && !rule.minQuality().test(stack)) continue;
            count += stack.getCount();
        }
        for (int i = 36; i <= 39; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty() || !rule.matcher().test(stack)) continue;
            count += stack.getCount();
        }
        return count;
    }

    /**
     * 将单个物品从背包转入箱子的空位或相同物品的堆叠中。
     */
    private void transferToChest(Container chest, Container inv, int slot, ItemStack stack) {
        for (int c = 0; c < chest.getContainerSize() && !stack.isEmpty(); c++) {
            ItemStack chestStack = chest.getItem(c);
            if (chestStack.isEmpty()) {
                // The first empty slot takes the whole remaining stack. Before that, earlier
                // partial stacks of the same item are filled in slot order.
                chest.setItem(c, stack.copy());
                stack.setCount(0);
            } else if (ItemStack.isSameItem(stack, chestStack)
                && chestStack.getCount() < chestStack.getMaxStackSize()) {
                int space = chestStack.getMaxStackSize() - chestStack.getCount();
                int move = Math.min(stack.getCount(), space);
                chestStack.grow(move);
                stack.shrink(move);
            }
        }
        // What did not fit stays in the slot.
        if (stack.isEmpty()) inv.setItem(slot, ItemStack.EMPTY);
    }

    /**
     * 将物品堆叠放入箱子的空位或相同物品的堆叠中。
     */
    private void transferStackToChestSlot(Container chest, ItemStack stack) {
        // Unlike transferToChest, this never touches the inventory. Any remainder stays in the
        // passed stack for the caller to put back.
        for (int c = 0; c < chest.getContainerSize(); c++) {
            ItemStack chestStack = chest.getItem(c);
            if (chestStack.isEmpty()) {
                chest.setItem(c, stack.copy());
                stack.setCount(0);
                return;
            }
            if (ItemStack.isSameItem(stack, chestStack)
                && chestStack.getCount() < chestStack.getMaxStackSize()) {
                int space = chestStack.getMaxStackSize() - chestStack.getCount();
                int move = Math.min(stack.getCount(), space);
                chestStack.grow(move);
                stack.shrink(move);
                if (stack.isEmpty()) return;
            }
        }
    }

    /**
     * 箭矢类型优先级（越大保留越优先）：
     * 箭 → 光灵箭 → 药水箭。
     */
    private static int getArrowPriority(Item item) {
        // Items other than the three arrow types get 0, so they sort first and are removed first.
        if (item == Items.ARROW)          return 3;
        if (item == Items.SPECTRAL_ARROW) return 2;
        if (item == Items.TIPPED_ARROW)   return 1;
        return 0;
    }

    // ─────────────────────────────────────────────
    // 辅助方法
    // ─────────────────────────────────────────────

    /**
     * 计算装备综合评分，用于背包与箱子之间的同类比较。
     * 剩余耐久 × 100 + 总附魔等级。
     * 弓、弩、钓鱼竿带附魔时额外加 100000。
     */
    private static int getItemTier(ItemStack stack) {
        // Items without durability score 0 here. Example: max damage 250 with 50 taken gives 200,
        // so 20000 plus an enchant sum of 3 gives 20003.
        int durability = stack.getOrDefault(DataComponents.MAX_DAMAGE, 0)
                       - stack.getOrDefault(DataComponents.DAMAGE, 0);
        ItemEnchantments ench = stack.get(DataComponents.ENCHANTMENTS);
        int enchLevelSum = 0;
        if (ench != null) {
            for (var h : ench.keySet()) {
                enchLevelSum += ench.getLevel(h);
            }
        }
        int score = durability * 100 + enchLevelSum;
        if (enchLevelSum > 0) {
            var item = stack.getItem();
            if (item == Items.BOW || item == Items.CROSSBOW
                || item == Items.FISHING_ROD) {
                // The bonus puts any enchanted bow, crossbow or fishing rod above every
                // unenchanted one.
                score += 100000;
            }
        }
        return score;
    }

    /**
     * 判断两个物品是否属于同一类别（如铁/钻石/下界合金盔甲互相对比）。
     */
    private static boolean isSameCategory(ItemStack a, ItemStack b) {
        Item ia = a.getItem();
        Item ib = b.getItem();
        // Identical items always match. Otherwise both items must be in the same group below, so
        // items outside every group only ever match themselves.
        if (ia == ib) return true;
        // 同套盔甲及工具分类
        for (List<Item> group : new List[]{
            List.of(Items.IRON_HELMET, Items.DIAMOND_HELMET, Items.NETHERITE_HELMET),
            List.of(Items.IRON_CHESTPLATE, Items.DIAMOND_CHESTPLATE, Items.NETHERITE_CHESTPLATE),
            List.of(Items.IRON_LEGGINGS, Items.DIAMOND_LEGGINGS, Items.NETHERITE_LEGGINGS),
            List.of(Items.IRON_BOOTS, Items.DIAMOND_BOOTS, Items.NETHERITE_BOOTS),
            List.of(Items.STONE_SWORD, Items.IRON_SWORD, Items.DIAMOND_SWORD, Items.NETHERITE_SWORD),
            List.of(Items.STONE_PICKAXE, Items.IRON_PICKAXE, Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE),
            List.of(Items.STONE_AXE, Items.IRON_AXE, Items.DIAMOND_AXE, Items.NETHERITE_AXE),
            List.of(Items.STONE_SHOVEL, Items.IRON_SHOVEL, Items.DIAMOND_SHOVEL, Items.NETHERITE_SHOVEL),
            List.of(Items.BOW, Items.CROSSBOW),
        }) {
            if (group.contains(ia) && group.contains(ib)) return true;
        }
        return false;
    }

    /**
     * 检查背包中是否有指定物品的类型。
     */
    private static boolean hasItemTypeInInventory(Container inv, ItemStack stack) {
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.getItem() == stack.getItem()) return true;
        }
        return false;
    }

    // ─────────────────────────────────────────────
    // 箱子容器工具
    // ─────────────────────────────────────────────

    /**
     * 将多个箱子合并为单一虚拟容器（大箱子 = 2 方块）。
     */
    private static class CombinedChestContainer implements Container {
        private final List<Container> parts;
        private final int totalSize;

        CombinedChestContainer(List<Container> parts) {
            this.parts = parts;
            // The size is fixed when the object is built, from the parts as they were then.
            this.totalSize = parts.stream().mapToInt(Container::getContainerSize).sum();
        }

        @Override public int getContainerSize() { return totalSize; }
        @Override public boolean isEmpty() {
            for (Container p : parts) if (!p.isEmpty()) return false;
            return true;
        }

        // 虚拟槽位 → [partIndex, partSlot]
        private int[] mapSlot(int slot) {
            int acc = 0;
            for (int i = 0; i < parts.size(); i++) {
                int sz = parts.get(i).getContainerSize();
                // Example: with two parts of 27 slots each, slot 30 maps to part 1 slot 3.
                if (slot < acc + sz) return new int[]{i, slot - acc};
                acc += sz;
            }
            return new int[]{0, 0};
        }

        @Override public ItemStack getItem(int slot) {
            int[] m = mapSlot(slot);
            return parts.get(m[0]).getItem(m[1]);
        }

        @Override public ItemStack removeItem(int slot, int amount) {
            int[] m = mapSlot(slot);
            return parts.get(m[0]).removeItem(m[1], amount);
        }

        @Override public ItemStack removeItemNoUpdate(int slot) {
            int[] m = mapSlot(slot);
            return parts.get(m[0]).removeItemNoUpdate(m[1]);
        }

        @Override public void setItem(int slot, ItemStack stack) {
            int[] m = mapSlot(slot);
            parts.get(m[0]).setItem(m[1], stack);
        }

        @Override public void setChanged() { for (Container p : parts) p.setChanged(); }
        @Override public boolean stillValid(Player player) { return true; }
        @Override public void startOpen(net.minecraft.world.entity.ContainerUser user) { for (Container p : parts) p.startOpen(user); }
        @Override public void stopOpen(net.minecraft.world.entity.ContainerUser user) { for (Container p : parts) p.stopOpen(user); }
        @Override public boolean canPlaceItem(int slot, ItemStack stack) { return true; }
        @Override public void clearContent() { for (Container p : parts) p.clearContent(); }
    }

    /**
     * 获取箱子容器，检测相邻同类型箱子组成大箱子。
     */
    private CombinedChestContainer getChestContainer(ChestBlockEntity cbe) {
        // The neighbor search needs a level. Without one, the result wraps just this chest.
        var level = cbe.getLevel();
        List<ChestBlockEntity> chests = new ArrayList<>();
        chests.add(cbe);
        if (level != null) {
            for (var dir : net.minecraft.core.Direction.Plane.HORIZONTAL) {
                var be = level.getBlockEntity(cbe.getBlockPos().relative(dir));
                // Only the half that this chest's type and facing name as its partner joins it.
                if (be instanceof ChestBlockEntity other
                    && cbe.getBlockState().getValue(ChestBlock.TYPE) != net.minecraft.world.level.block.state.properties.ChestType.SINGLE
                    && dir == ChestBlock.getConnectedDirection(cbe.getBlockState())
                    && other.getType() == cbe.getType()
                    && !chests.contains(other)
                    && other.hasLevel() && other.getLevel() == level) {
                    // At most one partner is added, since only the connected direction can pass
                    // the check.
                    chests.add(other);
                }
            }
        }
        // 按箱子类型排序（右侧先于左侧）
        chests.sort((a, b) -> {
            net.minecraft.world.level.block.state.properties.ChestType ta =
                a.getBlockState().getValue(ChestBlock.TYPE);
            net.minecraft.world.level.block.state.properties.ChestType tb =
                b.getBlockState().getValue(ChestBlock.TYPE);
            // RIGHT halves sort before the others, which fixes the order of the combined slot
            // range.
            int ra = ta == net.minecraft.world.level.block.state.properties.ChestType.RIGHT ? 0 : 1;
            int rb = tb == net.minecraft.world.level.block.state.properties.ChestType.RIGHT ? 0 : 1;
            return Integer.compare(ra, rb);
        });
        return new CombinedChestContainer(new ArrayList<>(chests));
    }

    /**
     * 检查物品是否匹配任何一条白名单规则。
     */
    private boolean isAnyWhitelistMatch(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (WhitelistRule rule : getRules(fake)) {
            if (rule.matcher().test(stack)) return true;
        }
        return false;
    }

    /**
     * 整理盔甲：将背包中的盔甲放到空的护甲栏，多余的放箱。
     */
    private void organizeArmor(Container inv, Container container) {
        // Slots and tags are paired by index, from head (39) down to feet (36).
        int[] armorSlots = {39, 38, 37, 36};
        List<net.minecraft.tags.TagKey<Item>> armorTags = List.of(
            ItemTags.HEAD_ARMOR, ItemTags.CHEST_ARMOR, ItemTags.LEG_ARMOR, ItemTags.FOOT_ARMOR
        );
        for (int a = 0; a < 4; a++) {
            ItemStack equipped = inv.getItem(armorSlots[a]);
            // A slot only counts as filled if it holds an item of its own tag.
            boolean hasEquipped = !equipped.isEmpty() && equipped.is(armorTags.get(a));
            for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
                ItemStack s = inv.getItem(i);
                if (!s.isEmpty() && s.is(armorTags.get(a))) {
                    if (!hasEquipped) {
                        // The first matching backpack piece fills an empty armor slot, in slot
                        // order. Its quality is not compared here.
                        inv.setItem(armorSlots[a], s.copy());
                        inv.setItem(i, ItemStack.EMPTY);
                        hasEquipped = true;
                    } else {
                        // 该部位已穿戴，剩余的放箱
                        transferToChest(container, inv, i, s);
                    }
                }
            }
        }
    }

    /**
     * 整理背包：相同物品合并至满堆叠。
     */
    private void consolidateInventory(Container inv) {
        // Each partial stack pulls matching items from later slots until it is full. Example: 40
        // cobblestone in slot 0 and 30 in slot 5 become 64 and 6.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack si = inv.getItem(i);
            if (si.isEmpty() || si.getCount() >= si.getMaxStackSize()) continue;
            for (int j = i + 1; j < Inventory.INVENTORY_SIZE; j++) {
                ItemStack sj = inv.getItem(j);
                if (sj.isEmpty() || !ItemStack.isSameItem(si, sj)) continue;
                int space = si.getMaxStackSize() - si.getCount();
                int move = Math.min(sj.getCount(), space);
                if (move > 0) {
                    si.grow(move);
                    sj.shrink(move);
                    if (sj.isEmpty()) inv.setItem(j, ItemStack.EMPTY);
                    // The inner scan stops as soon as slot i is full.
                    if (si.getCount() >= si.getMaxStackSize()) break;
                }
            }
        }
    }

    private void closeChest(BlockPos pos) {
    }

    /**
     * 判断建造模式下是否跳过快捷栏（0-8）。
     */
    private boolean skipSlot(int slot) {
        // Outside build mode, no slot is skipped.
        if (!fake.isBuildMode()) return false;
        return slot >= 0 && slot <= 8;
    }

    /**
     * 随机选取箱子附近一个可站立位置。
     */
    private BlockPos findStandablePosNear(BlockPos chestPos) {
        // The 24 cells of a 5×5 square around the chest, at the chest's own height, are checked. A
        // cell qualifies if it and the block above are air and the block below is solid.
        ServerLevel level = fake.level();
        List<BlockPos> candidates = new ArrayList<>();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (dx == 0 && dz == 0) continue;
                BlockPos pos = chestPos.offset(dx, 0, dz);
                if (level.getBlockState(pos).isAir()
                    && level.getBlockState(pos.above()).isAir()
                    && level.getBlockState(pos.below()).isSolid()) {
                    candidates.add(pos);
                }
            }
        }
        if (candidates.isEmpty()) return null;
        // Shuffling picks a random spot among the valid ones.
        Collections.shuffle(candidates);
        return candidates.get(0);
    }

    /**
     * 寻找附近最近的箱子。
     */
    private BlockPos findNearestChestPos() {
        BlockPos playerPos = fake.blockPosition();
        BlockPos nearest = null;
        double nearestSq = Double.MAX_VALUE;
        // The scan covers 33 × 9 × 33 = 9801 positions around the player's block.
        int range = (int) SCAN_RANGE;

        for (int dx = -range; dx <= range; dx++) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dz = -range; dz <= range; dz++) {
                    BlockPos pos = playerPos.offset(dx, dy, dz);
                    if (fake.level().getBlockEntity(pos) instanceof ChestBlockEntity) {
                        double sq = playerPos.distSqr(pos);
                        // The strict comparison keeps the first chest found among equally close
                        // ones.
                        if (sq < nearestSq) {
                            nearestSq = sq;
                            nearest = pos;
                        }
                    }
                }
            }
        }
        // Only chest block entities are found here, and null means none are in range.
        return nearest;
    }
}
