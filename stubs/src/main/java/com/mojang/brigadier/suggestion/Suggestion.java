/* Stand-in for Brigadier's Suggestion: a text offered to replace the input from a start position. */
package com.mojang.brigadier.suggestion;

import java.util.Objects;

public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public int getStart() { return start; }
    public String getText() { return text; }

    /** The input with everything from the start position replaced by this suggestion. */
    public String apply(String input) {
        // Drops all input after start; Brigadier replaces only the suggestion's range and keeps
        // what follows it.
        return input.substring(0, Math.min(start, input.length())) + text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Suggestion s && s.start == start && s.text.equals(text);
    }

    @Override
    public int hashCode() { return Objects.hash(start, text); }

    @Override
    public String toString() { return text; }
}
