/* Stand-in for Minecraft's EntityType: an entity kind with its id, size and factory; /summon looks them up by id. */
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.ThrownExperienceBottle;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.BreezeWindCharge;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private static final Map<Identifier, EntityType<?>> REGISTRY = new LinkedHashMap<>();

    /**
     * Only the kinds listed here are registered, so byString finds no other id, unlike Minecraft's
     * full entity registry.
     */
    public static final EntityType<Player> PLAYER = register("player", null, 0.6f, 1.8f, 1.62f, MobCategory.MISC);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25f, 0.25f, 0.2125f, MobCategory.MISC);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, 0.5f, 0.5f, 0.25f, MobCategory.MISC);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6f, 1.95f, 1.74f, MobCategory.MONSTER);
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new, 0.6f, 1.99f, 1.74f, MobCategory.MONSTER);
    public static final EntityType<Ravager> RAVAGER = register("ravager", Ravager::new, 1.95f, 2.2f, 2.1f, MobCategory.MONSTER);
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new, 0.6f, 1.7f, 1.445f, MobCategory.MONSTER);
    public static final EntityType<Cow> COW = register("cow", Cow::new, 0.9f, 1.4f, 1.3f, MobCategory.CREATURE);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, 0.6f, 1.95f, 1.62f, MobCategory.MISC);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, 0.5f, 0.5f, 0.13f, MobCategory.MISC);
    public static final EntityType<ThrownExperienceBottle> EXPERIENCE_BOTTLE = register("experience_bottle", ThrownExperienceBottle::new, 0.25f, 0.25f, 0.0f, MobCategory.MISC);
    public static final EntityType<WindCharge> WIND_CHARGE = register("wind_charge", WindCharge::new, 0.3125f, 0.3125f, 0.0f, MobCategory.MISC);
    public static final EntityType<BreezeWindCharge> BREEZE_WIND_CHARGE = register("breeze_wind_charge", BreezeWindCharge::new, 0.3125f, 0.3125f, 0.0f, MobCategory.MISC);
    public static final EntityType<LargeFireball> FIREBALL = register("fireball", LargeFireball::new, 1.0f, 1.0f, 0.0f, MobCategory.MISC);
    public static final EntityType<ShulkerBullet> SHULKER_BULLET = register("shulker_bullet", ShulkerBullet::new, 0.3125f, 0.3125f, 0.0f, MobCategory.MISC);
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber", null, 0.25f, 0.25f, 0.125f, MobCategory.MISC);
    public static final EntityType<Boat> OAK_BOAT = register("oak_boat", Boat::new, 1.375f, 0.5625f, 0.5625f, MobCategory.MISC);
    public static final EntityType<Minecart> MINECART = register("minecart", Minecart::new, 0.98f, 0.7f, 0.595f, MobCategory.MISC);

    private final Identifier id;
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final EntityDimensions dimensions;
    private final MobCategory category;

    private EntityType(Identifier id, BiFunction<EntityType<T>, Level, T> factory, EntityDimensions dimensions, MobCategory category) {
        this.id = id; this.factory = factory; this.dimensions = dimensions; this.category = category;
    }

    private static <T extends Entity> EntityType<T> register(String name, BiFunction<EntityType<T>, Level, T> factory, float w, float h, float eye, MobCategory category) {
        EntityType<T> type = new EntityType<>(Identifier.withDefaultNamespace(name), factory, new EntityDimensions(w, h, eye), category);
        REGISTRY.put(type.id, type);
        return type;
    }

    /**
     * This stub uses parse, while Minecraft's byString uses tryParse, so there an unparsable id
     * gives an empty Optional.
     */
    public static Optional<EntityType<?>> byString(String id) { return Optional.ofNullable(REGISTRY.get(Identifier.parse(id))); }

    /** A new entity of this kind in the level, or null for kinds that cannot be summoned. */
    public T create(Level level) { return factory == null ? null : factory.apply(this, level); }

    public Identifier getId() { return id; }
    public EntityDimensions getDimensions() { return dimensions; }
    public MobCategory getCategory() { return category; }
    public String getDescriptionId() { return "entity." + id.getNamespace() + "." + id.getPath(); }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    @Override public String toString() { return getDescriptionId(); }
}
