/*
 * Holds two per-world settings in static fields, the death-drop switch and the fake player cap,
 * and stores them as JSON in fakeplayer/death_drop.json under the world root. setSavePath must run
 * first for the server's world; until then load and save return without doing anything. load
 * resets both values to their defaults, true and 100, before reading, so a world without a file
 * never inherits values from a previously loaded world. Read and write errors are logged rather
 * than thrown.
 */
package com.mivalor.fakeplayer.patches;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivalor.fakeplayer.FakePlayerMod;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public class FakePlayerWorldConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final String FILE_NAME = "death_drop.json";

    public static boolean enableDeathDrop = true;
    public static int maxFakePlayers = 100;
    /**
     * Null until setSavePath runs; load and save both check it.
     */
    private static Path savePath;

    public static void setSavePath(MinecraftServer server) {
        savePath = server.getWorldPath(LevelResource.ROOT)
            .resolve("fakeplayer")
            .resolve(FILE_NAME);
    }

    public static void load() {
        if (savePath == null) return;
        enableDeathDrop = true;
        maxFakePlayers = 100;
        try {
            if (!Files.exists(savePath)) return;
            String content = Files.readString(savePath, StandardCharsets.UTF_8);
            FakePlayerWorldData data = GSON.fromJson(content, FakePlayerWorldData.class);
            if (data != null) {
                // The file's values replace the defaults with no range check; a null parse result
                // keeps the defaults.
                enableDeathDrop = data.enableDeathDrop;
                maxFakePlayers = data.maxFakePlayers;
            }
        } catch (Exception e) {
            FakePlayerMod.LOG.error("[FakePlayerWorldConfig] 加载失败", e);
        }
    }

    public static void save() {
        try {
            if (savePath == null) return;
            Files.createDirectories(savePath.getParent());
            Files.writeString(
                savePath,
                GSON.toJson(new FakePlayerWorldData(enableDeathDrop, maxFakePlayers)),
                StandardCharsets.UTF_8
            );
        } catch (Exception e) {
            FakePlayerMod.LOG.error("[FakePlayerWorldConfig] 保存失败", e);
        }
    }

    private record FakePlayerWorldData(
        boolean enableDeathDrop,
        int maxFakePlayers
    ) {}
}
