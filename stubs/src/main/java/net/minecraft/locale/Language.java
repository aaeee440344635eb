/* Stand-in for Minecraft's Language: English translations read once from every assets/<namespace>/lang/en_us.json on the class path. */
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Language {
    /** Namespaces whose en_us.json is always looked up; more come from the system property stub.lang.namespaces. */
    public static final List<String> DEFAULT_NAMESPACES = List.of("minecraft", "fakeplayer");

    private static volatile Language instance;

    private final Map<String, String> translations;

    protected Language(Map<String, String> translations) {
        this.translations = Collections.unmodifiableMap(new LinkedHashMap<>(translations));
    }

    public static Language getInstance() {
        Language language = instance;
        if (language == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
                language = instance;
            }
        }
        return language;
    }

    /** Reads en_us.json of the default namespaces and the extra ones, from every class path entry that has it. */
    public static Language loadDefault() {
        // Unlike Minecraft's loadDefault, which reads only the minecraft namespace's en_us.json,
        // this stub also reads fakeplayer and the namespaces listed in stub.lang.namespaces, and a
        // later file overwrites an earlier file's key.
        Set<String> namespaces = new LinkedHashSet<>(DEFAULT_NAMESPACES);
        for (String ns : System.getProperty("stub.lang.namespaces", "").split(",")) {
            if (!ns.isBlank()) namespaces.add(ns.trim());
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (String ns : namespaces) {
            for (URL url : findResources("assets/" + ns + "/lang/en_us.json")) load(url, map);
        }
        return new Language(map);
    }

    private static Set<URL> findResources(String path) {
        Set<URL> urls = new LinkedHashSet<>();
        for (ClassLoader loader : new ClassLoader[] {ClassLoader.getSystemClassLoader(), Language.class.getClassLoader(),
                Thread.currentThread().getContextClassLoader()}) {
            if (loader == null) continue;
            try {
                for (Enumeration<URL> e = loader.getResources(path); e.hasMoreElements(); ) urls.add(e.nextElement());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return urls;
    }

    private static void load(URL url, Map<String, String> into) {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                // Values are kept as written, whereas Minecraft's loader rewrites %d and %f style
                // specifiers to %s while loading.
                into.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + url, e);
        }
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return translations.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return translations.containsKey(key);
    }
}
