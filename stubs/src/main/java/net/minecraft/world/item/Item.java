/* Stand-in for Minecraft's Item: a kind of item, its default components (stack size, durability, food, modifiers, tool rules) and what using it does. */
package net.minecraft.world.item;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.tags.*;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new ConcurrentHashMap<>();
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");
    private final Holder.Reference<Item> holder;
    private final Map<DataComponentType<?>, Object> components;
    private final String descriptionId;
    private final int attackWear;

    public Item(Properties p) {
        holder = Holder.direct(Objects.requireNonNull(p.id, "item id"), this);
        components = Collections.unmodifiableMap(new LinkedHashMap<>(p.components));
        // The namespace is always written as minecraft here; the game uses the id's own namespace.
        descriptionId = (p.blockPrefix ? "block." : "item.") + "minecraft." + p.id.identifier().getPath();
        attackWear = p.attackWear;
    }

    /** "diamond_sword" as "Diamond Sword", the English fallback of names. */
    public static String englishName(String path) {
        StringJoiner j = new StringJoiner(" ");
        for (String w : path.split("_")) if (!w.isEmpty()) j.add(w.substring(0, 1).toUpperCase(Locale.ROOT) + w.substring(1));
        return j.toString();
    }

    protected static EquipmentSlot slotOf(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }

    @Override public Item asItem() { return this; }
    public Holder.Reference<Item> builtInRegistryHolder() { return holder; }
    /** The default components (stand-in: a read-only map). */
    public Map<DataComponentType<?>, Object> components() { return components; }
    public String getDescriptionId() { return descriptionId; }
    public Component getName() { return Component.translatableWithFallback(descriptionId, englishName(holder.key().identifier().getPath())); }
    public Component getName(ItemStack stack) { return getName(); }
    @Override public String toString() { return holder.key().identifier().toString(); }

    /** Food is eaten over time when the player may eat. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        FoodProperties food = player.getItemInHand(hand).get(DataComponents.FOOD);
        if (food == null) return InteractionResult.PASS;
        if (!player.getAbilities().invulnerable && !food.canAlwaysEat() && !player.getFoodData().needsFood()) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    /**
     * Here, every food takes 32 ticks; in the game, some foods such as dried kelp are eaten
     * faster.
     */
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return stack.has(DataComponents.FOOD) ? 32 : 0; }
    public ItemUseAnimation getUseAnimation(ItemStack stack) { return stack.has(DataComponents.FOOD) ? ItemUseAnimation.EAT : ItemUseAnimation.NONE; }
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {}
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { return false; }
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }

    /** Eaten: a player gets the nutrition (golden apples also heal); one is used up. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) return stack;
        if (entity instanceof Player p) p.getFoodData().eat(food);
        // Golden apples heal straight away here; the game gives them timed effects such as
        // Regeneration and Absorption instead.
        if (stack.is(Items.GOLDEN_APPLE) || stack.is(Items.ENCHANTED_GOLDEN_APPLE)) entity.heal(stack.is(Items.GOLDEN_APPLE) ? 4 : 16);
        // The same stack is always given back; in the game, eating a stew hands back a bowl.
        stack.consume(1, entity);
        return stack;
    }

    /** Extra damage of a hit (the mace's smash). */
    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) { return 0.0f; }
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    /** Weapon wear per hit: swords and maces 1, other tools 2. */
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) { if (attackWear > 0) stack.hurtAndBreak(attackWear, attacker, EquipmentSlot.MAINHAND); }

    /** Tools wear by a block not broken instantly. */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool != null && state.getDestroySpeed(level, pos) != 0.0f && tool.damagePerBlock() > 0) stack.hurtAndBreak(tool.damagePerBlock(), miner, EquipmentSlot.MAINHAND);
        return tool != null;
    }

    public static class Properties {
        /**
         * By default, items here have only a stack size of 64, empty enchantments and empty
         * modifiers; the game's items also start with components such as rarity, repair cost and
         * lore.
         */
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>(Map.of(DataComponents.MAX_STACK_SIZE, 64,
                DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY, DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY));
        ResourceKey<Item> id;
        boolean blockPrefix;
        int attackWear;

        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties useBlockDescriptionPrefix() { blockPrefix = true; return this; }
        public Properties stacksTo(int max) { return component(DataComponents.MAX_STACK_SIZE, max); }
        public Properties durability(int max) { component(DataComponents.MAX_DAMAGE, max); return component(DataComponents.DAMAGE, 0).stacksTo(1); }
        public Properties food(FoodProperties food) { return component(DataComponents.FOOD, food); }
        public Properties attributes(ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }
        /** Stand-in: wear per hit (the game's weapon component). */
        public Properties attackWear(int wear) { attackWear = wear; return this; }

        /** Main-hand attack damage and speed modifiers (on the base 1 damage and 4 speed). */
        public Properties weapon(float damage, float speed) {
            return attributes(ItemAttributeModifiers.builder()
                    .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, damage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, speed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND).build());
        }

        private Properties tool(ToolMaterial m, List<Tool.Rule> rules, int perBlock, int wear, float damage, float speed) {
            return durability(m.durability()).attackWear(wear).component(DataComponents.TOOL, new Tool(rules, 1.0f, perBlock)).weapon(damage + m.attackDamageBonus(), speed);
        }

        /**
         * This leaves out the game's first rule, which denies drops for the material's
         * incorrect-for-drops block tag, so here a wooden pickaxe also gets drops from ores that
         * need a better tool.
         */
        private Properties tool(ToolMaterial m, TagKey<Block> mineable, float damage, float speed) { return tool(m, List.of(Tool.Rule.minesAndDrops(mineable, m.speed())), 1, 2, damage, speed); }

        public Properties sword(ToolMaterial m, float damage, float speed) {
            return tool(m, List.of(Tool.Rule.minesAndDrops(Blocks.COBWEB, 15.0f), Tool.Rule.overrideSpeed(BlockTags.SWORD_INSTANTLY_MINES, Float.MAX_VALUE),
                    Tool.Rule.overrideSpeed(BlockTags.SWORD_EFFICIENT, 1.5f)), 2, 1, damage, speed);
        }

        public Properties pickaxe(ToolMaterial m, float damage, float speed) { return tool(m, BlockTags.MINEABLE_WITH_PICKAXE, damage, speed); }
        public Properties axe(ToolMaterial m, float damage, float speed) { return tool(m, BlockTags.MINEABLE_WITH_AXE, damage, speed); }
        public Properties shovel(ToolMaterial m, float damage, float speed) { return tool(m, BlockTags.MINEABLE_WITH_SHOVEL, damage, speed); }
        public Properties hoe(ToolMaterial m, float damage, float speed) { return tool(m, BlockTags.MINEABLE_WITH_HOE, damage, speed); }
    }
}
