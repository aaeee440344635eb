/*
 * Stand-in for the game's own commands that the jobs use to set up their input: /tp (also as
 * /execute in <dimension> run tp), /gamemode,
 * /op, /deop, /give (with an item's enchantments and damage as components), /setblock, /summon (with a villager's
 * profession as entity data). Coordinates take numbers or ~ offsets from the source.
 */
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class StandInCommands {
    /** Everything up to the next space: a namespaced id such as minecraft:wheat[age=7], or a coordinate such as ~2. */
    private static final com.mojang.brigadier.arguments.ArgumentType<String> ID = r -> {
        // Any text up to a space is accepted here and checked only when the command runs, unlike
        // the game's typed position, item and block arguments, which reject bad input while
        // parsing.
        int start = r.getCursor();
        while (r.canRead() && r.peek() != ' ') r.skip();
        return r.getString().substring(start, r.getCursor());
    };

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // Only the coordinate form exists; the game's tp also takes target entities and rotations.
        d.register(Commands.literal("tp").requires(s -> s.hasPermission(2))
                .then(Commands.argument("x", ID).then(Commands.argument("y", ID)
                        .then(Commands.argument("z", ID).executes(StandInCommands::teleport)))));
        // Only the "in <dimension> run tp" path exists; the game's execute takes any chain of
        // subcommands.
        d.register(Commands.literal("execute").requires(s -> s.hasPermission(2))
                .then(Commands.literal("in").then(Commands.argument("dimension", ID).then(Commands.literal("run").then(Commands.literal("tp")
                        .then(Commands.argument("x", ID).then(Commands.argument("y", ID)
                                .then(Commands.argument("z", ID).executes(StandInCommands::teleport)))))))));
        d.register(Commands.literal("gamemode").requires(s -> s.hasPermission(2))
                .then(Commands.argument("mode", StringArgumentType.word()).executes(c -> gamemode(c, c.getSource().getPlayer()))
                        .then(Commands.argument("player", StringArgumentType.word()).executes(c -> gamemode(c, player(c, "player"))))));
        d.register(Commands.literal("op").requires(s -> s.hasPermission(3))
                .then(Commands.argument("player", StringArgumentType.word()).executes(c -> op(c, true))));
        d.register(Commands.literal("deop").requires(s -> s.hasPermission(3))
                .then(Commands.argument("player", StringArgumentType.word()).executes(c -> op(c, false))));
        d.register(Commands.literal("give").requires(s -> s.hasPermission(2))
                .then(Commands.argument("player", StringArgumentType.word()).then(Commands.argument("item", ID)
                        .executes(c -> give(c, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 6400)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        // Unlike the game's setblock, no replace, keep or destroy mode is taken; the block is
        // always set with an update.
        d.register(Commands.literal("setblock").requires(s -> s.hasPermission(2))
                .then(Commands.argument("x", ID).then(Commands.argument("y", ID)
                        .then(Commands.argument("z", ID).then(Commands.argument("block", ID)
                                .executes(StandInCommands::setblock))))));
        d.register(Commands.literal("summon").requires(s -> s.hasPermission(2))
                .then(Commands.argument("entity", ID).executes(c -> summon(c, false))
                        .then(Commands.argument("x", ID).then(Commands.argument("y", ID)
                                .then(Commands.argument("z", ID).executes(c -> summon(c, true))
                                        .then(Commands.argument("nbt", StringArgumentType.greedyString()).executes(c -> summon(c, true))))))));
    }

    private static CommandSyntaxException error(String message) { return new CommandSyntaxException(message); }

    private static ServerPlayer player(CommandContext<CommandSourceStack> c, String arg) throws CommandSyntaxException {
        String name = StringArgumentType.getString(c, arg);
        // Here @s and @p both give the source's player, where the game takes @p as the nearest
        // player; any other selector is looked up as a player name.
        ServerPlayer p = "@s".equals(name) || "@p".equals(name) ? c.getSource().getPlayer() : c.getSource().getServer().getPlayerList().getPlayerByName(name);
        if (p == null) throw error("No player was found");
        return p;
    }

    /** A coordinate: a number, or ~ / ~n relative to the base. */
    private static double coord(String text, double base) throws CommandSyntaxException {
        try {
            // Unlike the game's position arguments, ^ local coordinates are not read, and a
            // whole-number x or z is not moved to the block centre, so "tp 10 64 10" lands at 10.0
            // rather than 10.5.
            if (text.startsWith("~")) return base + (text.length() == 1 ? 0 : Double.parseDouble(text.substring(1)));
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw error("Expected a coordinate, found '" + text + "'");
        }
    }

    private static Vec3 position(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Vec3 s = c.getSource().getPosition();
        return new Vec3(coord(StringArgumentType.getString(c, "x"), s.x), coord(StringArgumentType.getString(c, "y"), s.y), coord(StringArgumentType.getString(c, "z"), s.z));
    }

    private static int teleport(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Entity e = c.getSource().getEntity();
        if (e == null) throw error("A player is required to run this command here");
        Vec3 p = position(c);
        ServerLevel level = c.getSource().getLevel();
        if (c.getArguments().containsKey("dimension")) {
            String dim = StringArgumentType.getString(c, "dimension");
            level = null;
            for (ServerLevel l : c.getSource().getServer().getAllLevels()) if (l.dimension().identifier().equals(Identifier.parse(dim))) level = l;
            if (level == null) throw error("Unknown dimension '" + dim + "'");
        }
        e.teleportTo(level, p.x, p.y, p.z, Set.of(), e.getYRot(), e.getXRot(), true);
        c.getSource().sendSuccess(() -> Component.translatable("commands.teleport.success.location.single", e.getDisplayName(), fmt(p.x), fmt(p.y), fmt(p.z)), true);
        return 1;
    }

    private static String fmt(double d) { return String.format(java.util.Locale.ROOT, "%.2f", d); }

    private static int gamemode(CommandContext<CommandSourceStack> c, ServerPlayer target) throws CommandSyntaxException {
        GameType type = GameType.byName(StringArgumentType.getString(c, "mode"));
        if (type == null) throw error("Unknown game mode: " + StringArgumentType.getString(c, "mode"));
        if (target == null) throw error("A player is required to run this command here");
        // Success is reported even when the player already has this mode, where the game reports
        // nothing for an unchanged mode.
        target.setGameMode(type);
        c.getSource().sendSuccess(() -> target == c.getSource().getEntity() ? Component.translatable("commands.gamemode.success.self", type.getLongDisplayName())
                : Component.translatable("commands.gamemode.success.other", target.getDisplayName(), type.getLongDisplayName()), true);
        return 1;
    }

    private static int op(CommandContext<CommandSourceStack> c, boolean op) throws CommandSyntaxException {
        ServerPlayer p = player(c, "player");
        if (op) c.getSource().getServer().getPlayerList().op(p.nameAndId());
        else c.getSource().getServer().getPlayerList().deop(p.nameAndId());
        c.getSource().sendSuccess(() -> Component.translatable(op ? "commands.op.success" : "commands.deop.success", p.getDisplayName()), true);
        return 1;
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ServerPlayer p = player(c, "player");
        String text = StringArgumentType.getString(c, "item");
        int bracket = text.indexOf('[');
        String id = bracket < 0 ? text : text.substring(0, bracket);
        Identifier key = Identifier.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(key)) throw error("Unknown item '" + id + "'");
        ItemStack shown = new ItemStack(BuiltInRegistries.ITEM.getValue(key));
        if (bracket >= 0) components(shown, text.substring(bracket));
        int left = count;
        while (left > 0) {
            ItemStack stack = shown.copyWithCount(Math.min(left, shown.getMaxStackSize()));
            left -= stack.getCount();
            p.getInventory().add(stack);
            if (!stack.isEmpty()) p.drop(stack, false, false);
        }
        c.getSource().sendSuccess(() -> Component.translatable("commands.give.success.single", count, shown.getHoverName(), p.getDisplayName()), true);
        return 1;
    }

    /** Of the item components only these two are read: [enchantments={mending:1,unbreaking:3},damage=200]. */
    private static void components(ItemStack stack, String text) throws CommandSyntaxException {
        // Any other component name fails here, where the game accepts every registered item
        // component.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:minecraft:)?(\\w+)=(\\{[^}]*}|[^,\\]]*)").matcher(text);
        try {
            while (m.find()) {
                if (m.group(1).equals("damage")) stack.setDamageValue(Integer.parseInt(m.group(2)));
                else if (!m.group(1).equals("enchantments")) throw error("Unknown item component '" + m.group(1) + "'");
                else for (String e : m.group(2).replaceAll("[{}\\s]", "").split(",")) {
                    if (e.isEmpty()) continue;
                    int colon = e.lastIndexOf(':');
                    Holder<Enchantment> ench = Enchantments.byName(e.substring(0, colon));
                    if (ench == null) throw error("Unknown enchantment '" + e.substring(0, colon) + "'");
                    stack.enchant(ench, Integer.parseInt(e.substring(colon + 1)));
                }
            }
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            throw error("Malformed item components '" + text + "'");
        }
    }

    private static int setblock(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        BlockPos pos = BlockPos.containing(position(c));
        BlockState state = parseBlock(StringArgumentType.getString(c, "block"));
        c.getSource().getLevel().setBlockAndUpdate(pos, state);
        c.getSource().sendSuccess(() -> Component.translatable("commands.setblock.success", pos.getX(), pos.getY(), pos.getZ()), true);
        return 1;
    }

    private static int summon(CommandContext<CommandSourceStack> c, boolean at) throws CommandSyntaxException {
        String id = StringArgumentType.getString(c, "entity");
        EntityType<?> type = EntityType.byString(id).orElseThrow(() -> error("Unknown entity '" + id + "'"));
        Entity e = type.create(c.getSource().getLevel());
        if (e == null) throw error("Unable to summon entity");
        Vec3 p = at ? position(c) : c.getSource().getPosition();
        e.snapTo(p.x, p.y, p.z, 0, 0);
        // of the entity data only a villager's profession is read: {VillagerData:{profession:"minecraft:farmer"}}
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("profession:\\s*\"?([a-z_:]+)").matcher(c.getInput());
        // The profession is searched for in the whole typed command, not only in the entity data,
        // and every other tag is dropped, unlike the game's summon, which applies the full data.
        if (e instanceof net.minecraft.world.entity.npc.villager.Villager v && m.find())
            v.setProfession(net.minecraft.world.entity.npc.villager.VillagerProfession.byName(m.group(1)));
        c.getSource().getLevel().addFreshEntity(e);
        c.getSource().sendSuccess(() -> Component.translatable("commands.summon.success", e.getDisplayName()), true);
        return 1;
    }

    private static BlockState parseBlock(String text) throws CommandSyntaxException {
        try {
            return BlockState.parse(text);
        } catch (IllegalArgumentException e) {
            throw error(e.getMessage());
        }
    }
}
