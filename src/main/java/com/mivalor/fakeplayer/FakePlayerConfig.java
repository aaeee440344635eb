/*
 * Holds the client feature switches as static booleans and keeps them in fakeplayer.properties
 * under the loader's config directory. load reads the file into the fields, or writes the current
 * defaults when no file exists yet. save writes all six fields back, and the settings screen calls
 * it after every toggle. Failures in either method are only logged, so the game keeps running with
 * whatever values the fields already held.
 */
package com.mivalor.fakeplayer;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FakePlayerConfig {

    private static final Logger LOG = LoggerFactory.getLogger("fakeplayer");
    private static final Path CONFIG_FILE =
            FabricLoader.getInstance().getConfigDir().resolve("fakeplayer.properties");

    public static boolean enableBackpack = true;
    public static boolean enableMimic = true;
    public static boolean enableSightLine = false;
    public static boolean enableTradeCheckbox = false;
    public static boolean enableSpawnRange = false;
    public static boolean enableShiftAttackDismount = true;

    /**
     * props.load runs before any field is assigned, and parseBoolean cannot throw, so a failed
     * read leaves all six fields unchanged.
     */
    public static void load() {
        try {
            if (Files.exists(CONFIG_FILE)) {
                Properties props = new Properties();
                try (InputStream in = Files.newInputStream(CONFIG_FILE)) {
                    props.load(in);
                    // A missing key falls back to its default. Any present value other than "true"
                    // (case ignored) parses as false, so "yes" or a typo turns off a feature that
                    // is on by default.
                    enableBackpack = Boolean.parseBoolean(props.getProperty("enableBackpack", "true"));
                    enableMimic = Boolean.parseBoolean(props.getProperty("enableMimic", "true"));
                    enableSightLine = Boolean.parseBoolean(props.getProperty("enableSightLine", "false"));
                    enableTradeCheckbox = Boolean.parseBoolean(props.getProperty("enableTradeCheckbox", "false"));
                    enableSpawnRange = Boolean.parseBoolean(props.getProperty("enableSpawnRange", "false"));
                    enableShiftAttackDismount = Boolean.parseBoolean(props.getProperty("enableShiftAttackDismount", "true"));
                }
            } else {
                // The fields still hold their initializer values at this point, so this creates
                // the file with the defaults.
                save();
            }
        } catch (Exception e) {
            LOG.error("无法加载配置文件：{}", e.getMessage(), e);
        }
    }

    public static void save() {
        try {
            Properties props = new Properties();
            props.setProperty("enableBackpack", String.valueOf(enableBackpack));
            props.setProperty("enableMimic", String.valueOf(enableMimic));
            props.setProperty("enableSightLine", String.valueOf(enableSightLine));
            props.setProperty("enableTradeCheckbox", String.valueOf(enableTradeCheckbox));
            props.setProperty("enableSpawnRange", String.valueOf(enableSpawnRange));
            props.setProperty("enableShiftAttackDismount", String.valueOf(enableShiftAttackDismount));

            // Creates the config directory if it is absent. newOutputStream then truncates any
            // existing file, so the written set replaces the old contents entirely.
            Files.createDirectories(CONFIG_FILE.getParent());
            try (OutputStream out = Files.newOutputStream(CONFIG_FILE)) {
                props.store(out, "FakePlayer Configuration");
            }
        } catch (Exception e) {
            LOG.error("无法保存配置文件：{}", e.getMessage(), e);
        }
    }
}
