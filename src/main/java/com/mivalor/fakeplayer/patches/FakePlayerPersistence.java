/*
 * Persists fake players for a world as JSON under the world root's fakeplayer folder, in two
 * layers: one shared file of name, dimension, position, rotation, game mode and flight per fake,
 * and one file per UUID holding boolean behavior modes plus an optional followed UUID.
 * saveFakePlayers and loadFakePlayers handle the shared file, and loadFakePlayers calls
 * FakePlayerEntity.restoreFake for each stored entry not already online, returning the names it
 * restored. The behavior files are written and read only for fakes found in
 * FakePlayerEntity.fakePlayersMap. File reads and writes sit in try blocks that log failures
 * instead of throwing.
 */
package com.mivalor.fakeplayer.patches;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mivalor.fakeplayer.FakePlayerMod;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

public class FakePlayerPersistence {

    /**
     * Shared by every reader and writer here; pretty printing only changes the output layout, and
     * reading accepts any whitespace.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "fakeplayers.json";

    public static void saveFakePlayers(MinecraftServer server) {
        try {
            List<FakePlayerData> list = new ArrayList<>();

            // Only online players that are FakePlayerEntity instances are captured; the dimension
            // is stored in its ResourceKey toString form so loadFakePlayers can match it back by
            // the same string.
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (player instanceof FakePlayerEntity fake) {
                    list.add(new FakePlayerData(
                        fake.getGameProfile().name(),
                        fake.level().dimension().toString(),
                        fake.getX(),
                        fake.getY(),
                        fake.getZ(),
                        fake.getYRot(),
                        fake.getXRot(),
                        fake.gameMode.getGameModeForPlayer().getName(),
                        fake.getAbilities().flying
                    ));
                }
            }

            // With no fake player online, the entries in FakePlayerEntity.pendingSaveMap are saved
            // instead, using each map key as the name; online fakes and pending entries never end
            // up in the same save.
            if (list.isEmpty()) {
                for (var entry : FakePlayerEntity.pendingSaveMap.entrySet()) {
                    var ps = entry.getValue();
                    list.add(new FakePlayerData(
                        entry.getKey(),
                        ps.dimKey(),
                        ps.x(),
                        ps.y(),
                        ps.z(),
                        ps.yaw(),
                        ps.pitch(),
                        ps.gameMode(),
                        ps.flying()
                    ));
                }
            }

            // Nothing to save: the old file is removed so a later load restores no one; a failed
            // delete is ignored and the method returns without writing.
            if (list.isEmpty()) {
                try {
                    Files.deleteIfExists(getSavePath(server));
                } catch (IOException ignored) {
                }
                return;
            }

            Path path = getSavePath(server);
            // The fakeplayer folder may not exist yet on a new world, so it is created first;
            // writeString then replaces any earlier content.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(list), StandardCharsets.UTF_8);
        } catch (Exception e) {
            FakePlayerMod.LOG.error("[FakePlayerPersistence] Error saving fake players", e);
        }
    }

    public static List<String> loadFakePlayers(MinecraftServer server) {
        List<String> loaded = new ArrayList<>();
        // Both static collections are cleared before the file is even checked, so a world without
        // a save file still starts with them empty.
        FakePlayerEntity.pendingSaveMap.clear();
        FakePlayerEntity.spawning.clear();
        try {
            Path path = getSavePath(server);
            if (!Files.exists(path))
                return loaded;

            String content = Files.readString(path, StandardCharsets.UTF_8);
            // An empty file makes Gson return null, handled below; malformed JSON throws and is
            // logged by the outer catch.
            FakePlayerData[] dataArray = GSON.fromJson(content, FakePlayerData[].class);

            if (dataArray == null || dataArray.length == 0)
                return loaded;

            for (FakePlayerData data : dataArray) {
                // Skips a name that is already connected, so a second load spawns no duplicate;
                // skipped names are left out of the result.
                if (server.getPlayerList().getPlayerByName(data.name()) != null)
                    continue;

                ServerLevel level = null;
                // Matches on the same toString form that saveFakePlayers wrote; a dimension no
                // longer present falls back to the overworld, keeping the stored coordinates.
                for (ServerLevel sl : server.getAllLevels()) {
                    if (sl.dimension().toString().equals(data.dimKeyStr())) {
                        level = sl;
                        break;
                    }
                }
                if (level == null)
                    level = server.overworld();

                // An unrecognised or null mode name falls back to survival.
                GameType gameType = GameType.byName(data.gameMode());
                if (gameType == null) gameType = GameType.SURVIVAL;

                Vec3 pos = new Vec3(data.x(), data.y(), data.z());

                FakePlayerEntity.restoreFake(
                    data.name(),
                    server,
                    pos,
                    data.yaw(),
                    data.pitch(),
                    level.dimension(),
                    gameType,
                    data.flying()
                );

                // A failure on any entry ends the loop; names restored before it stay in the
                // returned list.
                loaded.add(data.name());
            }
        } catch (Exception e) {
            FakePlayerMod.LOG.error("[FakePlayerPersistence] Error loading fake players", e);
        }
        return loaded;
    }

    public static Path getSavePath(MinecraftServer server) {
        // Resolves to world root/fakeplayer/fakeplayers.json; the per-UUID behavior files sit in a
        // uuid folder beside it.
        return server.getWorldPath(LevelResource.ROOT).resolve("fakeplayer").resolve(FILE_NAME);
    }

    public static void saveBehaviorFlags(MinecraftServer server, FakePlayerEntity fake) {
        try {
            // One file per fake, named by its UUID under fakeplayer/uuid, so behavior flags follow
            // the UUID rather than the name.
            Path path = server.getWorldPath(LevelResource.ROOT).resolve("fakeplayer").resolve("uuid").resolve(fake.getUUID().toString() + ".json");
            Files.createDirectories(path.getParent());

            // A HashMap gives no fixed key order in the JSON; the reader looks keys up by name, so
            // order does not matter.
            Map<String, Object> data = new HashMap<>();
            data.put("active", fake.isActive());
            data.put("attackMode", fake.isAttackMode());
            data.put("breakMode", fake.isBreakMode());
            data.put("useMode", fake.isUseMode());
            data.put("bothHandsUseMode", fake.isBothHandsUseMode());
            data.put("sneakMode", fake.isSneakMode());
            data.put("crawlMode", fake.isCrawlMode());
            data.put("sprintMode", fake.isSprintMode());
            data.put("followMode", fake.isFollowMode());
            data.put("meleeMode", fake.isMeleeMode());
            data.put("rangedMode", fake.isRangedMode());
            data.put("storageMode", fake.isStorageMode());
            data.put("tradeMode", fake.isTradeMode());
            data.put("buildMode", fake.isBuildMode());
            data.put("fishingMode", fake.isFishingMode());
            data.put("maceMode", fake.isMaceMode());
            data.put("defenseMode", fake.isDefenseMode());
            data.put("equipMode", fake.isEquipMode());
            data.put("spectatorMode", fake.isSpectatorMode());
            data.put("pickupMode", fake.isPickupMode());
            data.put("autoEatMode", fake.isAutoEatMode());
            data.put("trapMode", fake.isTrapMode());
            data.put("autoRepairMode", fake.isAutoRepairMode());
            data.put("farmMode", fake.isFarmMode());
            data.put("plantMode", fake.isPlantMode());
            data.put("woodcutMode", fake.isWoodcutMode());

            data.put("anchorMode", fake.isAnchorMode());

            data.put("emptySlotMode", fake.isEmptySlotMode());
            data.put("jumpMode", fake.isJumpMode());
            data.put("forwardMode", fake.isForwardMode());
            data.put("spinMode", fake.isSpinMode());
            // Read as a public field rather than through a getter, and loadBehaviorFlags sets it
            // the same way.
            data.put("strayskinsMode", fake.strayskinsMode);
            // The key is omitted when no follow target is set, and loading then leaves the target
            // unchanged.
            if (fake.getFollowingUUID() != null) {
                data.put("followingUUID", fake.getFollowingUUID().toString());
            }

            Files.writeString(path, GSON.toJson(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            FakePlayerMod.LOG.error("[FakePlayerPersistence] Error saving behavior flags for " + fake.getGameProfile().name(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public static void loadBehaviorFlags(MinecraftServer server, FakePlayerEntity fake) {
        try {
            Path path = server.getWorldPath(LevelResource.ROOT).resolve("fakeplayer").resolve("uuid").resolve(fake.getUUID().toString() + ".json");
            if (!Files.exists(path)) return;

            String content = Files.readString(path, StandardCharsets.UTF_8);
            // Parsed as a generic map, so JSON booleans come back as Boolean and numbers as
            // Double; getBool only accepts the former.
            Type type = new TypeToken<Map<String, Object>>() {}.getType();
            Map<String, Object> data = GSON.fromJson(content, type);

            if (data == null) return;

            // Flags are only ever switched on: a false or missing key leaves the fake's current
            // value, so a mode already on stays on even if the file stores false.
            if (getBool(data, "active")) fake.setActive(true);
            if (getBool(data, "attackMode")) fake.setAttackMode(true);
            if (getBool(data, "breakMode")) fake.setBreakMode(true);
            if (getBool(data, "useMode")) fake.setUseMode(true);
            if (getBool(data, "bothHandsUseMode")) fake.setBothHandsUseMode(true);
            if (getBool(data, "sneakMode")) fake.setSneakMode(true);
            if (getBool(data, "crawlMode")) fake.setCrawlMode(true);
            if (getBool(data, "sprintMode")) fake.setSprintMode(true);
            // Follow mode also forces active on, whatever the stored active value.
            if (getBool(data, "followMode")) {
                fake.setFollowMode(true);
                fake.setActive(true);
            }
            if (getBool(data, "meleeMode")) fake.setMeleeMode(true);
            if (getBool(data, "rangedMode")) fake.setRangedMode(true);
            if (getBool(data, "storageMode")) fake.setStorageMode(true);
            if (getBool(data, "tradeMode")) fake.setTradeMode(true);
            if (getBool(data, "buildMode")) fake.setBuildMode(true);
            if (getBool(data, "fishingMode")) fake.setFishingMode(true);
            if (getBool(data, "maceMode")) fake.setMaceMode(true);
            if (getBool(data, "defenseMode")) fake.setDefenseMode(true);
            if (getBool(data, "equipMode")) fake.setEquipMode(true);
            if (getBool(data, "spectatorMode")) fake.setSpectatorMode(true);
            if (getBool(data, "pickupMode")) fake.setPickupMode(true);
            if (getBool(data, "autoEatMode")) fake.setAutoEatMode(true);
            if (getBool(data, "trapMode")) fake.setTrapMode(true);
            if (getBool(data, "autoRepairMode")) fake.setAutoRepairMode(true);
            if (getBool(data, "farmMode")) fake.setFarmMode(true);
            if (getBool(data, "plantMode")) fake.setPlantMode(true);
            if (getBool(data, "woodcutMode")) fake.setWoodcutMode(true);
            if (getBool(data, "anchorMode")) fake.setAnchorMode(true);

            if (getBool(data, "emptySlotMode")) fake.setEmptySlotMode(true);
            if (getBool(data, "jumpMode")) fake.setJumpMode(true);
            if (getBool(data, "forwardMode")) fake.setForwardMode(true);
            if (getBool(data, "spinMode")) fake.setSpinMode(true);
            if (getBool(data, "strayskinsMode")) fake.strayskinsMode = true;
            // A value that is not a valid UUID string makes UUID.fromString throw; the catch logs
            // it and the flags set above stay applied.
            if (data.containsKey("followingUUID")) {
                Object val = data.get("followingUUID");
                if (val instanceof String s) {
                    fake.setFollowing(UUID.fromString(s));
                }
            }
        } catch (Exception e) {
            FakePlayerMod.LOG.error("[FakePlayerPersistence] Error loading behavior flags for " + fake.getGameProfile().name(), e);
        }
    }

    public static void saveAllBehaviorFlags(MinecraftServer server) {
        // Covers only fakes currently in fakePlayersMap; a fake missing from the map keeps
        // whatever file it had.
        for (FakePlayerEntity fake : FakePlayerEntity.fakePlayersMap.values()) {
            saveBehaviorFlags(server, fake);
        }
    }

    public static void loadAllBehaviorFlags(MinecraftServer server) {
        // Only fakes already present in fakePlayersMap get their flags, so this does nothing
        // useful before they are restored into it.
        for (FakePlayerEntity fake : FakePlayerEntity.fakePlayersMap.values()) {
            loadBehaviorFlags(server, fake);
        }
    }

    private static boolean getBool(Map<String, Object> data, String key) {
        Object v = data.get(key);
        // True only for an actual Boolean true; a missing key, null, the string "true" or a number
        // all give false.
        return v instanceof Boolean && (Boolean) v;
    }

    /**
     * Component names become JSON keys, so renaming one stops existing fakeplayers.json entries
     * from filling that component.
     */
    private record FakePlayerData(
        String name,
        String dimKeyStr,
        double x,
        double y,
        double z,
        double yaw,
        double pitch,
        String gameMode,
        boolean flying
    ) {}
}
