/*
 * Keeps PvP state in two static concurrent maps: owner to a set of targets, and killer to victim
 * to kill count. getPvpTargets creates an empty set the first time an owner is asked about, so
 * isPvpTarget and hasPvpTargets insert entries as a side effect; removePvpTarget reads with a
 * plain get and adds nothing. endPvpFor announces the result with broadcastPvpEnd and then removes
 * the UUID from both maps in both directions.
 */
package com.mivalor.fakeplayer.patches;

import com.mivalor.fakeplayer.utils.Lang;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** PVP 状态管理 — 管理所有 PVP 追踪。 */
public class PvpManager {
    /** PvP 目标 {owner → 目标集合} */
    public static final Map<UUID, Set<UUID>> pvpTargets = new ConcurrentHashMap<>();
    /** 击杀统计 {killer → {victim → count}} */
    public static final Map<UUID, Map<UUID, Integer>> pvpKills = new ConcurrentHashMap<>();

    public static Set<UUID> getPvpTargets(UUID owner) {
        // Creates a concurrent set on demand, so callers can add to the result straight away and
        // it is never null.
        return pvpTargets.computeIfAbsent(owner, k -> ConcurrentHashMap.newKeySet());
    }

    public static boolean isPvpTarget(UUID owner, UUID target) {
        return getPvpTargets(owner).contains(target);
    }

    public static boolean hasPvpTargets(UUID owner) {
        return !getPvpTargets(owner).isEmpty();
    }

    public static void addPvpTarget(UUID owner, UUID target) {
        getPvpTargets(owner).add(target);
    }

    public static boolean removePvpTarget(UUID owner, UUID target) {
        // Returns true only when the owner has a set and the target was in it.
        Set<UUID> s = pvpTargets.get(owner);
        return s != null && s.remove(target);
    }

    /** 判断两个实体是否存在 PvP 关系（任意一方将对方设为目标） */
    public static boolean isPvpOpponent(UUID a, UUID b) {
        return isPvpTarget(a, b) || isPvpTarget(b, a);
    }

    /** 广播 PVP 结束消息含对抗比分 */
    public static void broadcastPvpEnd(MinecraftServer server, String nameA, String nameB, UUID a, UUID b) {
        // kA is how many times a killed b. With kA 3 and kB 1, the score line is added and a wins;
        // with 0 and 0, the score line is left out and a draw is announced.
        int kA = getPvpKills(a, b), kB = getPvpKills(b, a);
        MutableComponent msg = (MutableComponent) Lang.t("fakeplayer.pvp.end",
                Lang.aqua(nameA), Lang.lightPurple(nameB));
        if (kA > 0 || kB > 0) {
            msg.append(Lang.t("fakeplayer.pvp.score", Lang.gold(kA), Lang.gold(kB)));
        }
        if (kA > kB) msg.append(Lang.t("fakeplayer.pvp.winA", Lang.aqua(nameA)));
        else if (kB > kA) msg.append(Lang.t("fakeplayer.pvp.winB", Lang.lightPurple(nameB)));
        else msg.append(Lang.t("fakeplayer.pvp.draw"));
        // The false flag sends the message to chat rather than the action bar.
        server.getPlayerList().broadcastSystemMessage(msg, false);
    }

    /** 移除一个实体与在线玩家之间的 PvP 关系和击杀统计，发送结束通知 */
    public static void endPvpFor(MinecraftServer server, UUID uuid, String name) {
        if (server == null) return;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Only the first online opponent found triggers a broadcast; a pairing with an offline
            // player is not announced.
            if (!p.getUUID().equals(uuid) && isPvpOpponent(p.getUUID(), uuid)) {
                broadcastPvpEnd(server, p.getGameProfile().name(), name, p.getUUID(), uuid);
                break; // 只发一条通知
            }
        }
        // Drops the UUID's own target set and removes it from the sets of online players only;
        // sets owned by offline players keep it.
        pvpTargets.remove(uuid);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            removePvpTarget(p.getUUID(), uuid);
        }
        // Kill counts are cleaned the same way: the UUID's own counts, then its entry under each
        // online player.
        pvpKills.remove(uuid);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            Map<UUID, Integer> m = pvpKills.get(p.getUUID());
            if (m != null) m.remove(uuid);
        }
    }

    public static int getPvpKills(UUID killer, UUID victim) {
        Map<UUID, Integer> m = pvpKills.get(killer);
        return m != null ? m.getOrDefault(victim, 0) : 0;
    }

    public static void addPvpKill(UUID killer, UUID victim) {
        // merge stores 1 for a first kill and otherwise adds 1 to the existing count.
        pvpKills.computeIfAbsent(killer, k -> new ConcurrentHashMap<>())
                .merge(victim, 1, Integer::sum);
    }

    public static void resetPvpKills(UUID a, UUID b) {
        // Clears the kill counts in both directions for this pair and leaves all other counts
        // alone.
        Map<UUID, Integer> ma = pvpKills.get(a); if (ma != null) ma.remove(b);
        Map<UUID, Integer> mb = pvpKills.get(b); if (mb != null) mb.remove(a);
    }
}
