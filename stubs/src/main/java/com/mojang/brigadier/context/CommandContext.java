/* Stand-in for Brigadier's CommandContext: the source, the input and the parsed arguments of one command run. */
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContext<S> {
    private static final Map<Class<?>, Class<?>> WRAPPERS = Map.of(
            int.class, Integer.class, long.class, Long.class, double.class, Double.class,
            float.class, Float.class, boolean.class, Boolean.class, short.class, Short.class,
            byte.class, Byte.class, char.class, Character.class);

    private final S source;
    private final String input;
    /**
     * This stub stores each parsed value as it is. Brigadier keeps a ParsedArgument for each name,
     * holding the value together with the input range it came from.
     */
    private final Map<String, Object> arguments;
    private final Command<S> command;

    public CommandContext(S source, String input, Map<String, Object> arguments, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = Collections.unmodifiableMap(new LinkedHashMap<>(arguments));
        this.command = command;
    }

    public S getSource() { return source; }
    public String getInput() { return input; }
    public Command<S> getCommand() { return command; }
    public Map<String, Object> getArguments() { return arguments; }

    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object value = arguments.get(name);
        Class<?> wanted = WRAPPERS.getOrDefault(clazz, clazz);
        if (!wanted.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + (value == null ? "null" : value.getClass().getSimpleName()) + ", not " + clazz);
        }
        @SuppressWarnings("unchecked") V v = (V) value;
        return v;
    }
}
