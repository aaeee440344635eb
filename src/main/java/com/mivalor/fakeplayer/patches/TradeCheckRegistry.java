/*
 * Keeps a persisted set of checked trades, keyed by a string built from a merchant offer's item
 * ids, plus a runtime map from each key to the items in that offer. setSavePath must run first;
 * until then load only clears both maps and save does nothing. makeKey fills the item map, toggle
 * flips a key and immediately rewrites the whole JSON file, and getWhitelistItems unions the items
 * of checked keys whose offers have passed through makeKey since the last load.
 */
package com.mivalor.fakeplayer.patches;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mivalor.fakeplayer.FakePlayerMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * 交易 Check 持久化存储。
 *
 * 存储结构：
 *   key: 交易 key（costID1+costID2->sellID）
 *   value: 是否已勾选
 *
 * 持久化路径：worldDir/fakeplayer/trade_checks.json
 * Check 操作自动写入 JSON，load() 时恢复。
 */
public class TradeCheckRegistry {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "trade_checks.json";

    /**
     * toggle never stores false, removing the key instead, so files written by save list only
     * checked keys.
     */
    private static final Map<String, Boolean> checkedMap = new ConcurrentHashMap<>();

    /**
     * 每个交易 key 对应的物品集合（不参与持久化，运行时由 makeKey 填充）。
     */
    private static final Map<String, Set<Item>> productItems = new ConcurrentHashMap<>();

    /**
     * Null until setSavePath runs; load and save both test for null before touching the file.
     */
    private static Path savePath;

    // ── 生命周期 ──

    public static void setSavePath(MinecraftServer server) {
        savePath = server.getWorldPath(LevelResource.ROOT).resolve("fakeplayer").resolve(FILE_NAME);
    }

    public static void load() {
        checkedMap.clear();
        productItems.clear();
        if (savePath != null && Files.exists(savePath)) {
            try {
                String json = Files.readString(savePath);
                // A file holding just JSON null yields null, hence the check below; malformed JSON
                // is caught and leaves the map empty, since it was cleared above.
                Map<String, Boolean> loaded = GSON.fromJson(json, new TypeToken<Map<String, Boolean>>(){}.getType());
                if (loaded != null) checkedMap.putAll(loaded);
            } catch (IOException | JsonParseException e) {
                FakePlayerMod.LOG.error("Failed to load trade checks", e);
            }
        }
        // productItems 不从 JSON 恢复，由 makeKey() 在运行时填充
    }

    public static void save() {
        if (savePath == null) return;
        try {
            // Creates the fakeplayer folder on first save; the file is then overwritten whole on
            // every call.
            Files.createDirectories(savePath.getParent());
            Files.writeString(savePath, GSON.toJson(checkedMap));
        } catch (IOException e) {
            FakePlayerMod.LOG.error("Failed to save trade checks", e);
        }
    }

    // ── Key 生成 ──

    public static String makeKey(MerchantOffer offer) {
        List<String> costIds = new ArrayList<>();
        costIds.add(getItemId(offer.getCostA()));
        ItemStack costB = offer.getCostB();
        if (!costB.isEmpty() && !costB.is(Items.AIR)) {
            costIds.add(getItemId(costB));
        }
        // Sorting makes the key independent of cost slot order: an offer costing A then B and one
        // costing B then A get the same key. Only item ids enter the key, so offers differing only
        // in counts share it.
        Collections.sort(costIds);
        String key = String.join("+", costIds) + "->" + getItemId(offer.getResult());

        // 记录此交易涉及的物品（用于白名单）
        Set<Item> items = new HashSet<>();
        items.add(offer.getCostA().getItem());
        if (!costB.isEmpty() && !costB.is(Items.AIR)) {
            items.add(costB.getItem());
        }
        items.add(offer.getResult().getItem());
        // Replaces any earlier set for this key; keys restored by load have no entry here until
        // their offer is passed through makeKey again.
        productItems.put(key, items);

        return key;
    }

    private static String getItemId(ItemStack stack) {
        // Null or empty stacks fall back to minecraft:air, which covers an empty first cost or
        // result; an empty second cost never reaches here because makeKey skips it.
        if (stack == null || stack.isEmpty()) return "minecraft:air";
        return stack.getItem().builtInRegistryHolder().key().toString();
    }

    // ── Check 操作 ──

    public static boolean isChecked(String key) {
        return checkedMap.getOrDefault(key, false);
    }

    public static boolean toggle(String key) {
        boolean current = checkedMap.getOrDefault(key, false);
        if (current) {
            checkedMap.remove(key); // 取消勾选：从 map 中移除
        } else {
            checkedMap.put(key, true);
        }
        // Every toggle writes to disk, so each change rewrites the full JSON file.
        save();
        // Returns the new state: true after checking, false after unchecking.
        return !current;
    }

    public static Map<String, Boolean> getAll() {
        // A read-only view backed by the live map, so callers see later toggles rather than a
        // snapshot.
        return Collections.unmodifiableMap(checkedMap);
    }

    /** 返回所有已标记 key 对应交易中涉及的物品集合（白名单） */
    public static Set<Item> getWhitelistItems() {
        Set<Item> result = new HashSet<>();
        // Checked keys with no entry in productItems add nothing, so the whitelist can be smaller
        // than the set of checked keys.
        for (String key : checkedMap.keySet()) {
            Set<Item> items = productItems.get(key);
            if (items != null) result.addAll(items);
        }
        return result;
    }
}
