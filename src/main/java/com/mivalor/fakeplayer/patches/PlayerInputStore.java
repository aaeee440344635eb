/*
 * Static map from player UUID to the latest Input received for that player. A concurrent map lets
 * writers and readers run on different threads.
 */
package com.mivalor.fakeplayer.patches;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** 存储玩家客户端上传的操控输入状态 */
public class PlayerInputStore {
    private static final Map<UUID, net.minecraft.world.entity.player.Input> inputs = new ConcurrentHashMap<>();

    public static void put(UUID uuid, net.minecraft.world.entity.player.Input input) {
        // A null input removes the entry, because ConcurrentHashMap does not accept null values.
        if (input == null) inputs.remove(uuid); else inputs.put(uuid, input);
    }

    public static net.minecraft.world.entity.player.Input get(UUID uuid) {
        return inputs.get(uuid);
    }

    public static void remove(UUID uuid) { inputs.remove(uuid); }

    /** 清空所有缓存 */
    public static void clear() { inputs.clear(); }
}
