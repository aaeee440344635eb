/* Stand-in for Minecraft's Enchantments: the enchantment keys, and (stand-in) the one holder of each. */
package net.minecraft.world.item.enchantment;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;

public final class Enchantments {
    /**
     * Must stay above the keys, which fill it as they initialise.
     */
    private static final Map<ResourceKey<Enchantment>, Holder<Enchantment>> HOLDERS = new HashMap<>();
    public static final ResourceKey<Enchantment> PROTECTION = key("protection", 4), SHARPNESS = key("sharpness", 5), KNOCKBACK = key("knockback", 2),
            FIRE_ASPECT = key("fire_aspect", 2), LOOTING = key("looting", 3), EFFICIENCY = key("efficiency", 5), SILK_TOUCH = key("silk_touch", 1),
            UNBREAKING = key("unbreaking", 3), FORTUNE = key("fortune", 3), POWER = key("power", 5), PUNCH = key("punch", 2), FLAME = key("flame", 1),
            INFINITY = key("infinity", 1), LUCK_OF_THE_SEA = key("luck_of_the_sea", 3), LURE = key("lure", 3), MULTISHOT = key("multishot", 1),
            QUICK_CHARGE = key("quick_charge", 3), PIERCING = key("piercing", 4), DENSITY = key("density", 5), MENDING = key("mending", 1);

    private Enchantments() {}

    private static ResourceKey<Enchantment> key(String name, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        HOLDERS.put(key, Holder.direct(key, new Enchantment(Component.translatable("enchantment.minecraft." + name), maxLevel)));
        return key;
    }

    /** Stand-in for the registry lookup: the one holder of the enchantment (null when unknown). */
    public static Holder<Enchantment> holder(ResourceKey<Enchantment> key) { return HOLDERS.get(key); }
    /** Stand-in convenience: the holder by id, such as mending or minecraft:mending (null when unknown). */
    public static Holder<Enchantment> byName(String id) { return holder(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(id))); }
}
