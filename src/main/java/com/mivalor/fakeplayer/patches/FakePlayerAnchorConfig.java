/*
 * Keeps named anchor positions, each a dimension string plus block coordinates, in a static
 * concurrent map and stores them as pretty-printed JSON under the world folder. setSavePath must
 * run before load or save does anything, because both return early while the path is null. put and
 * remove change the map and then rewrite the whole file, while get reads only memory.
 */
package com.mivalor.fakeplayer.patches;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mivalor.fakeplayer.FakePlayerMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public class FakePlayerAnchorConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "anchor.json";
    /**
     * This map is shared by all callers of the static methods. ConcurrentHashMap rejects null keys
     * and values, so put with a null name or null data throws.
     */
    private static final Map<String, AnchorData> anchors = new ConcurrentHashMap<>();
    private static Path savePath;

    public static void setSavePath(MinecraftServer server) {
        // 存到世界目录：saves/世界名/fakeplayer/anchor.json
        savePath = server.getWorldPath(LevelResource.ROOT)
                .resolve("fakeplayer")
                .resolve(FILE_NAME);
    }

    public static void load() {
        // The map is cleared first, so anchors from a previously loaded world do not remain when
        // the new world has no file.
        anchors.clear();
        if (savePath == null || !Files.exists(savePath)) return;
        try {
            String json = Files.readString(savePath);
            Map<String, AnchorData> loaded = GSON.fromJson(json,
                    new TypeToken<Map<String, AnchorData>>(){}.getType());
            // Gson returns null for an empty file; this guard leaves the map empty in that case.
            if (loaded != null) anchors.putAll(loaded);
        } catch (IOException e) {
            FakePlayerMod.LOG.error("Failed to load anchors", e);
        }
    }

    public static void save() {
        if (savePath == null) return;
        try {
            Files.createDirectories(savePath.getParent());
            // The parent directory is created first because a fresh world has no fakeplayer folder
            // yet.
            Files.writeString(savePath, GSON.toJson(anchors));
        } catch (IOException e) {
            FakePlayerMod.LOG.error("Failed to save anchors", e);
        }
    }

    public static AnchorData get(String name) {
        return anchors.get(name);
    }

    public static void put(String name, AnchorData data) {
        anchors.put(name, data);
        save();
    }

    public static void remove(String name) {
        anchors.remove(name);
        save();
    }

    public static class AnchorData {
        public String dimension;
        public int x, y, z;
        /**
         * Gson uses this no-argument constructor and then fills the public fields by their names.
         */
        public AnchorData() {}
        public AnchorData(String dimension, int x, int y, int z) {
            this.dimension = dimension;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
