/* Stand-in for Minecraft's BlockState: a block with values for its properties; one shared instance per combination (compare with ==). */
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.*;

public final class BlockState {
    private final Block block;
    private final Property<?>[] properties;
    private final Comparable<?>[] values;

    /** Made only by Block.stateWith, which keeps one instance per combination. */
    public BlockState(Block block, Property<?>[] properties, Comparable<?>[] values) { this.block = block; this.properties = properties; this.values = values; }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean is(TagKey<Block> tag) { return tag.contains(block); }
    public boolean isAir() { return block.properties().isAir; }
    public boolean liquid() { return block.properties().liquid; }
    public boolean canBeReplaced() { return block.properties().replaceable; }
    public boolean canBeReplaced(BlockPlaceContext context) { return block.canBeReplaced(this, context); }
    public boolean requiresCorrectToolForDrops() { return block.properties().requiresCorrectToolForDrops; }
    public float getDestroySpeed(Level level, BlockPos pos) { return block.properties().destroyTime; }
    public boolean isRandomlyTicking() { return block.isRandomlyTicking(this); }
    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { block.randomTick(this, level, pos, random); }
    public boolean canSurvive(Level level, BlockPos pos) { return block.canSurvive(this, level, pos); }
    public void attack(Level level, BlockPos pos, Player player) { block.attack(this, level, pos, player); }
    /** Stand-in: the collision box in block-local 0..1 coordinates, or null. */
    public AABB collisionBox() { return block.collisionBox(this); }
    /** Stand-in: the selection box in block-local 0..1 coordinates, or null. */
    public AABB outlineBox() { return block.outlineBox(this); }

    /** Solid as the game counts it: a collision box of large average size or a block high. */
    public boolean isSolid() {
        AABB b = collisionBox();
        // Minecraft also has a force-solid-on setting that makes a block solid whatever its box;
        // this stub has none, so only a missing box and forceSolidOff can override the size test
        // below.
        if (b == null || block.properties().forceSolidOff) return false;
        return (b.getXsize() + b.getYsize() + b.getZsize()) / 3 >= 0.7291666666666666 || b.getYsize() >= 1.0;
    }

    /** Share of the block one tick of mining breaks: tool speed / hardness / (30 with the right tool, else 100). */
    public float getDestroyProgress(Player player, Level level, BlockPos pos) {
        float hardness = getDestroySpeed(level, pos);
        if (hardness == -1.0f) return 0.0f;
        return player.getDestroySpeed(this) / hardness / (player.hasCorrectToolForDrops(this) ? 30 : 100);
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }

    // ---- properties ----
    public List<Property<?>> getProperties() { return List.of(properties); }

    private int indexOf(Property<?> property) {
        for (int i = 0; i < properties.length; i++) if (properties[i] == property) return i;
        return -1;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        int i = indexOf(property);
        if (i < 0) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) values[i];
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        int i = indexOf(property);
        if (i < 0 || !property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        Comparable<?>[] v = values.clone();
        v[i] = value;
        return block.stateWith(v);
    }

    /** The next value of the property (wrapping round). */
    public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
        List<T> all = property.getPossibleValues();
        return setValue(property, all.get((all.indexOf(getValue(property)) + 1) % all.size()));
    }

    /** "Block{minecraft:wheat}[age=7]" */
    @Override public String toString() { return block + props(); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private String props() {
        StringJoiner j = new StringJoiner(",", "[", "]").setEmptyValue("");
        for (int i = 0; i < properties.length; i++) j.add(properties[i].getName() + "=" + ((Property) properties[i]).getName((Comparable) values[i]));
        return j.toString();
    }

    /**
     * Stand-in for the game's block state argument: reads "stone", "minecraft:wheat[age=7]" or
     * "oak_door[half=upper,open=true]" (unnamed properties keep their default); an unknown block,
     * property or value throws IllegalArgumentException with a message.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState parse(String text) {
        text = text.trim();
        int b = text.indexOf('[');
        String id = b < 0 ? text : text.substring(0, b);
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(id));
        if (block == null) throw new IllegalArgumentException("Unknown block type '" + id + "'");
        BlockState state = block.defaultBlockState();
        if (b < 0) return state;
        if (!text.endsWith("]")) throw new IllegalArgumentException("Expected ']' in '" + text + "'");
        for (String pair : text.substring(b + 1, text.length() - 1).split(",")) {
            if (pair.isBlank()) continue;
            String[] kv = pair.split("=", 2);
            Property p = block.getStateDefinition().getProperty(kv[0].trim());
            if (p == null) throw new IllegalArgumentException("Block " + id + " does not have property '" + kv[0].trim() + "'");
            Optional<Comparable> v = kv.length < 2 ? Optional.empty() : p.getValue(kv[1].trim());
            if (v.isEmpty()) throw new IllegalArgumentException("Block " + id + " does not accept '" + (kv.length < 2 ? "" : kv[1].trim()) + "' for " + p.getName());
            state = state.setValue(p, v.get());
        }
        return state;
    }
}
