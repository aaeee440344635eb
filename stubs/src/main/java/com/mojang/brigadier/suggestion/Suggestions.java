/* Stand-in for Brigadier's Suggestions: a sorted list of distinct suggestions. */
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());

    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        // This stub removes duplicates and sorts in the constructor itself. In Brigadier the
        // constructor keeps the list as given, only Suggestions.create sorts, and a StringRange is
        // carried too.
        List<Suggestion> sorted = new ArrayList<>(new LinkedHashSet<>(list));
        sorted.sort(Comparator.comparing((Suggestion s) -> s.getText().toLowerCase()).thenComparing(Suggestion::getText));
        this.list = List.copyOf(sorted);
    }

    public List<Suggestion> getList() { return list; }
    public boolean isEmpty() { return list.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    public static Suggestions merge(Collection<Suggestions> all) {
        List<Suggestion> joined = new ArrayList<>();
        for (Suggestions s : all) joined.addAll(s.getList());
        return new Suggestions(joined);
    }

    @Override
    public String toString() { return list.toString(); }
}
