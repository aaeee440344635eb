/*
 * Stand-in for Fabric Loader: reads every fabric.mod.json on the class path, gives the game and
 * config folders and runs the entrypoints (main, client, modmenu) once per process.
 */
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final List<JsonObject> mods = new ArrayList<>();
    private final Set<String> invoked = new HashSet<>();

    private FabricLoaderImpl() {
        try {
            Enumeration<URL> urls = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (var in = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read fabric.mod.json", e);
        }
    }

    /** The game folder: the system property fabric.gameDir, else run/ under the working folder. */
    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", "run")).toAbsolutePath();
    }

    @Override
    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public List<String> getMixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : mods) {
            if (!mod.has("mixins")) continue;
            for (JsonElement e : mod.getAsJsonArray("mixins")) {
                configs.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
            }
        }
        return configs;
    }

    /** Creates each entrypoint class listed under key and hands it to the action; once a key per process. */
    public synchronized <T> void invokeEntrypoints(String key, Class<T> type, Consumer<T> action) {
        // Each key runs only its first time per process here; Fabric Loader has no such guard, and
        // when an entrypoint throws it still runs the rest before throwing.
        if (!invoked.add(key)) return;
        for (T t : getEntrypoints(key, type)) action.accept(t);
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject eps = mod.getAsJsonObject("entrypoints");
            if (eps == null || !eps.has(key)) continue;
            for (JsonElement e : eps.getAsJsonArray(key)) {
                // Takes only a class name with a no-argument constructor; Fabric Loader's default
                // adapter also accepts field and method references written Class::member.
                String cls = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                try {
                    result.add(type.cast(Class.forName(cls).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("cannot create entrypoint " + cls, ex);
                }
            }
        }
        return result;
    }
}
