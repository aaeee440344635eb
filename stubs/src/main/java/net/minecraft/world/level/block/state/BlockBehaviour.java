/* Stand-in for Minecraft's BlockBehaviour: what a kind of block does (overridden by the block classes), and its Properties. */
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.*;

public abstract class BlockBehaviour implements ItemLike {
    protected static final AABB FULL = new AABB(0, 0, 0, 1, 1, 1);
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }
    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {}
    protected boolean isRandomlyTicking(BlockState state) { return properties.randomTicks; }
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    protected boolean canSurvive(BlockState state, Level level, BlockPos pos) { return true; }

    /** Replaceable blocks give way, except to their own item. */
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext ctx) {
        return properties.replaceable && (ctx.getItemInHand().isEmpty() || !ctx.getItemInHand().is(asItem()));
    }

    /** Collision and selection boxes in block-local 0..1 coordinates, or null. */
    protected AABB collisionBox(BlockState state) { return properties.hasCollision ? properties.shape : null; }
    protected AABB outlineBox(BlockState state) { return properties.outline; }

    /** Called after the block was replaced by another one. */
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {}

    /** What breaking it gives: its loot (silk touch: the block itself), else its own item. */
    protected List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, ItemStack tool) {
        Properties p = properties;
        if (p.noLoot) return List.of();
        Item own = asItem();
        if (p.loot == null || own != Items.AIR && EnchantmentHelper.getItemEnchantmentLevel(Enchantments.SILK_TOUCH, tool) > 0)
            return own == Items.AIR ? List.of() : List.of(new ItemStack(own));
        RandomSource r = level.getRandom();
        if (r.nextFloat() >= p.lootChance) return List.of();
        return List.of(new ItemStack(p.loot.get(), p.lootMin + r.nextInt(p.lootMax - p.lootMin + 1)));
    }

    public static class Properties {
        ResourceKey<Block> id;
        float destroyTime;
        boolean requiresCorrectToolForDrops, hasCollision = true, replaceable, isAir, liquid, randomTicks, noLoot, forceSolidOff;
        AABB shape = FULL, outline = FULL;
        Supplier<? extends ItemLike> loot;
        int lootMin, lootMax;
        float lootChance = 1;

        public static Properties of() { return new Properties(); }
        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public ResourceKey<Block> id() { return id; }
        public Properties strength(float destroyTime) { this.destroyTime = destroyTime; return this; }
        /**
         * The explosion resistance argument is ignored in this stub and only the destroy time is
         * kept; in Minecraft this overload also sets the block's explosion resistance.
         */
        public Properties strength(float destroyTime, float explosionResistance) { return strength(destroyTime); }
        public Properties instabreak() { return strength(0); }
        public Properties noCollision() { hasCollision = false; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { isAir = true; outline = null; return noCollision().replaceable().noLootTable(); }
        public Properties liquid() { liquid = true; outline = null; return noCollision().replaceable().noLootTable().strength(100); }
        public Properties randomTicks() { randomTicks = true; return this; }
        public Properties requiresCorrectToolForDrops() { requiresCorrectToolForDrops = true; return this; }
        public Properties noLootTable() { noLoot = true; return this; }
        public Properties forceSolidOff() { forceSolidOff = true; return this; }

        /** Stand-in: the block's box (collision and selection), in 1/16 units. */
        public Properties shape(double x1, double y1, double z1, double x2, double y2, double z2) {
            shape = outline = Block.box(x1, y1, z1, x2, y2, z2);
            return this;
        }

        /** Stand-in for a loot table: min..max of an item, with a chance (1 = always). */
        public Properties loot(Supplier<? extends ItemLike> item, int min, int max, float chance) {
            loot = item; lootMin = min; lootMax = max; lootChance = chance;
            return this;
        }
    }
}
