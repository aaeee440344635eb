/* Stand-in for Brigadier's CommandDispatcher: holds the command tree, runs command lines and suggests completions. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommandDispatcher<S> {
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command";

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    /** Adds the literal's tree under the root; a literal of the same name already there is merged with it. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        // This stub returns the node stored under the literal, which after a merge is the existing
        // node, unlike Brigadier, which returns the newly built node it passed to addChild.
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    /** Parses the whole line (no leading slash) down the tree and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Failure failure = new Failure();
        Match<S> match = parse(root, new StringReader(input), new LinkedHashMap<>(), source, failure);
        if (match == null) {
            if (failure.error != null) throw failure.error;
            throw new CommandSyntaxException(new LiteralMessage(UNKNOWN_COMMAND), input, failure.cursor);
        }
        return match.node.getCommand().run(new CommandContext<>(source, input, match.arguments, match.node.getCommand()));
    }

    private record Match<S>(CommandNode<S> node, Map<String, Object> arguments) {}

    private static final class Failure {
        CommandSyntaxException error;
        int cursor;

        void at(int position, CommandSyntaxException e) {
            if (position >= cursor) {
                cursor = position;
                error = e;
            }
        }
    }

    private Match<S> parse(CommandNode<S> node, StringReader reader, Map<String, Object> args, S source, Failure failure) {
        if (!reader.canRead()) {
            if (node.getCommand() != null) return new Match<>(node, args);
            failure.at(reader.getCursor(), null);
            return null;
        }
        if (node != root) {
            if (reader.peek() != ' ') return null;
            reader.skip();
        }
        int start = reader.getCursor();
        failure.at(start, null);
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            try {
                child.parse(reader, childArgs);
            } catch (CommandSyntaxException e) {
                failure.at(start, e);
                continue;
            }
            if (reader.canRead() && reader.peek() != ' ') {
                failure.at(start, new CommandSyntaxException(
                        new LiteralMessage("Expected whitespace to end one argument, but found trailing data"),
                        reader.getString(), reader.getCursor()));
                continue;
            }
            // This stub parses on into the child only and never follows a node's redirect, unlike
            // Brigadier, which continues parsing at a redirect's target node.
            Match<S> match = parse(child, reader, childArgs, source, failure);
            if (match != null) return match;
        }
        return null;
    }

    /**
     * Completions for the last word of the line (after its last space): the names of matching literal children and
     * what the argument children's suggestion providers offer, for every node the earlier words lead to.
     */
    public List<String> suggest(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        List<Suggestion> found = new ArrayList<>();
        collect(root, new StringReader(input), start, new LinkedHashMap<>(), source, found);
        Set<String> texts = new LinkedHashSet<>();
        for (Suggestion s : new Suggestions(found).getList()) texts.add(s.getText());
        return new ArrayList<>(texts);
    }

    private void collect(CommandNode<S> node, StringReader reader, int start, Map<String, Object> args, S source,
                         List<Suggestion> found) {
        int cursor = reader.getCursor();
        if (node == root ? cursor == start : cursor + 1 == start) {
            CommandContext<S> context = new CommandContext<>(source, reader.getString(), args, node.getCommand());
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                try {
                    found.addAll(child.listSuggestions(context, new SuggestionsBuilder(reader.getString(), start)).join().getList());
                } catch (CommandSyntaxException | RuntimeException ignored) {
                    // a provider that fails offers nothing
                }
            }
            return;
        }
        if (cursor >= start) return;
        if (node != root) {
            if (!reader.canRead() || reader.peek() != ' ') return;
            reader.skip();
        }
        int childStart = reader.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            reader.setCursor(childStart);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            try {
                child.parse(reader, childArgs);
            } catch (CommandSyntaxException e) {
                continue;
            }
            if (reader.canRead() && reader.peek() != ' ') continue;
            collect(child, reader, start, childArgs, source, found);
        }
    }
}
