/* Stand-in for Minecraft's KeyMapping: a named key binding with its held state and pending clicks; every mapping made follows its key. */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final int key;
    private final Category category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this.name = name;
        this.key = keyCode;
        this.category = category;
        synchronized (ALL) { ALL.put(name, this); }
    }

    public static Collection<KeyMapping> all() { synchronized (ALL) { return new ArrayList<>(ALL.values()); } }

    /** A key went down (or up): every mapping bound to it follows; a press counts a click. */
    public static void set(int keyCode, boolean down) {
        // A press also counts a click here, whereas the game only changes the held state in set
        // and counts clicks through a separate call.
        for (KeyMapping m : all()) if (m.key == keyCode) { m.setDown(down); if (down) m.click(); }
    }

    public static void releaseAll() { for (KeyMapping m : all()) { m.isDown = false; m.clickCount = 0; } }

    public String getName() { return name; }
    public int getKey() { return key; }
    public Category getCategory() { return category; }
    public boolean isDown() { return isDown; }
    public void setDown(boolean down) { isDown = down; }
    public void click() { clickCount++; }
    public boolean matches(KeyEvent event) { return event.key() == key; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        private static final List<Category> CATEGORIES = new ArrayList<>();
        public static final Category MOVEMENT = register(Identifier.withDefaultNamespace("movement"));
        public static final Category GAMEPLAY = register(Identifier.withDefaultNamespace("gameplay"));
        public static final Category INVENTORY = register(Identifier.withDefaultNamespace("inventory"));

        public static Category register(Identifier id) {
            Category c = new Category(id);
            // A repeated id is simply added again here, whereas the game throws for an already
            // registered category.
            synchronized (CATEGORIES) { CATEGORIES.add(c); }
            return c;
        }
    }
}
