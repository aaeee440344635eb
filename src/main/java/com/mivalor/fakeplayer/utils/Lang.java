/*
 * Builds chat components: t wraps a translation key with its arguments, and each color helper
 * passes its input to color together with one ChatFormatting value.
 */
package com.mivalor.fakeplayer.utils;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Lang {

    /**
     * The arguments fill the translation's placeholders in order when the component is rendered.
     */
    public static Component t(String key, Object... args) {
        return Component.translatable(key, args);
    }

    /**
     * An existing MutableComponent is styled and returned as the same object, so the caller's
     * component takes the color too; any other value, including null, becomes a literal of its
     * String.valueOf text, for example 5 becomes "5" and null becomes "null".
     */
    private static MutableComponent color(Object text, ChatFormatting fmt) {
        if (text instanceof MutableComponent mc) {
            return mc.withStyle(fmt);
        }
        return Component.literal(String.valueOf(text)).withStyle(fmt);
    }

    public static MutableComponent aqua(Object text) {
        return color(text, ChatFormatting.AQUA);
    }

    public static MutableComponent blue(Object text) {
        return color(text, ChatFormatting.BLUE);
    }

    public static MutableComponent white(Object text) {
        return color(text, ChatFormatting.WHITE);
    }

    /**
     * 返回一个绿色 Component
     */
    public static MutableComponent green(Object text) {
        return color(text, ChatFormatting.GREEN);
    }

    /**
     * 返回一个黄色 Component
     */
    public static MutableComponent yellow(Object text) {
        return color(text, ChatFormatting.YELLOW);
    }

    /**
     * 返回一个红色 Component
     */
    public static MutableComponent red(Object text) {
        return color(text, ChatFormatting.RED);
    }

    /**
     * 返回一个淡紫色 Component
     */
    public static MutableComponent lightPurple(Object text) {
        return color(text, ChatFormatting.LIGHT_PURPLE);
    }

    /**
     * 返回一个金色 Component
     */
    public static MutableComponent gold(Object text) {
        return color(text, ChatFormatting.GOLD);
    }

    /**
     * 返回一个灰色 Component
     */
    public static MutableComponent gray(Object text) {
        return color(text, ChatFormatting.GRAY);
    }
}
