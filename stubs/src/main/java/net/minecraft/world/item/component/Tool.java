/* Stand-in for Minecraft's Tool: mining speed and drop rules of a tool; the first matching rule decides. */
package net.minecraft.world.item.component;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock) {
    public float getMiningSpeed(BlockState state) {
        for (Rule r : rules) if (r.speed.isPresent() && r.blocks.test(state)) return r.speed.get();
        return defaultMiningSpeed;
    }

    public boolean isCorrectForDrops(BlockState state) {
        for (Rule r : rules) if (r.correctForDrops.isPresent() && r.blocks.test(state)) return r.correctForDrops.get();
        return false;
    }

    public record Rule(Predicate<BlockState> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        public static Rule minesAndDrops(TagKey<Block> tag, float speed) { return new Rule(s -> s.is(tag), Optional.of(speed), Optional.of(true)); }
        public static Rule minesAndDrops(Block block, float speed) { return new Rule(s -> s.is(block), Optional.of(speed), Optional.of(true)); }
        public static Rule overrideSpeed(TagKey<Block> tag, float speed) { return new Rule(s -> s.is(tag), Optional.of(speed), Optional.empty()); }
    }
}
