/*
 * Static pass-throughs to the client I18n lookup, with an overload that fills in format arguments.
 */
package com.mivalor.fakeplayer;

import net.minecraft.client.resources.language.I18n;

/**
 * 客户端语言工具类。
 * <p>
 * 封装 {@link I18n}。
 */
public class FakePlayerI18n {

    public static String get(String key) {
        return I18n.get(key);
    }

    public static String get(String key, Object... args) {
        return I18n.get(key, args);
    }
}
