/* Stand-in for Minecraft's VillagerProfession: keys of the professions. */
package net.minecraft.world.entity.npc.villager;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record VillagerProfession(String name) {
    private static final ResourceKey<VillagerProfession> REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("villager_profession"));
    public static final ResourceKey<VillagerProfession> NONE = key("none");
    public static final ResourceKey<VillagerProfession> FARMER = key("farmer");
    public static final ResourceKey<VillagerProfession> ARMORER = key("armorer");
    public static final ResourceKey<VillagerProfession> FISHERMAN = key("fisherman");

    /** The profession of that id (with or without the minecraft namespace), or NONE. */
    public static ResourceKey<VillagerProfession> byName(String id) {
        ResourceKey<VillagerProfession> k = key(id.replace("minecraft:", ""));
        // Any other id gives NONE here, including professions Minecraft has, such as librarian.
        return k == FARMER || k == ARMORER || k == FISHERMAN ? k : NONE;
    }

    private static ResourceKey<VillagerProfession> key(String name) { return ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace(name)); }
}
