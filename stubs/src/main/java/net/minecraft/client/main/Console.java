/*
 * Stand-in for the player at the keyboard and mouse: each line is one action in the single-player
 * game (see the README for the verbs). After an action the game runs one tick so its answer is
 * printed before the next line.
 */
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class Console {
    /** Keys without a mapping that the `key` verb taps (press and release) for the open screen. */
    private static final Map<String, Integer> PLAIN_KEYS = Map.of("escape", KeyEvent.ESCAPE, "enter", KeyEvent.ENTER,
            "tab", KeyEvent.TAB, "backspace", KeyEvent.BACKSPACE, "delete", KeyEvent.DELETE);
    private static final Map<String, String> ALIASES = Map.of("sneak", "key.sneak", "shift", "key.sneak");
    private final Minecraft minecraft;
    private final boolean realtime;
    private boolean quit;

    /** realtime: ticks take 50 ms each, as in the game; otherwise they run back to back (tests). */
    public Console(Minecraft minecraft, boolean realtime) {
        this.minecraft = minecraft;
        this.realtime = realtime;
    }

    public boolean hasQuit() { return quit; }

    /** Runs one console line; false when the line was not understood. */
    public boolean run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return true;
        String[] w = line.split("\\s+");
        String arg = w.length > 1 ? line.substring(w[0].length()).strip() : "";
        Screen screen = minecraft.gui.screen();
        switch (w[0]) {
            case "wait" -> { ticks((int) Math.round(Double.parseDouble(w[1]) * 20)); return true; }
            case "quit" -> { minecraft.stop(); quit = true; return true; }
            case "screen" -> { minecraft.out().print(describeScreen()); return true; }
            case "use", "attack" -> {
                Entity target = findEntity(arg);
                if (target == null) return say("Nothing called " + arg + " is in sight.");
                if (w[0].equals("use")) minecraft.gameMode.interact(minecraft.player, target, InteractionHand.MAIN_HAND);
                else minecraft.gameMode.attack(minecraft.player, target);
            }
            case "click" -> {
                if (screen == null || w.length < 3) return say("No screen is open (or click <x> <y> [button]).");
                int x = Integer.parseInt(w[1]), y = Integer.parseInt(w[2]);
                minecraft.mouseMoved(x, y);
                screen.mouseClicked(new MouseButtonEvent(x, y, w.length > 3 ? Integer.parseInt(w[3]) : 0), false);
            }
            case "type" -> {
                if (screen == null) return say("No screen is open.");
                for (char c : arg.toCharArray()) screen.charTyped(c);
            }
            case "close" -> {
                if (screen == null) return say("No screen is open.");
                screen.onClose();
            }
            case "key", "release" -> {
                Integer plain = PLAIN_KEYS.get(arg.toLowerCase());
                KeyMapping mapping = KeyMapping.get(ALIASES.getOrDefault(arg, arg));
                if (plain == null && mapping == null) return say("No key called " + arg + ".");
                int key = plain != null ? plain : mapping.getKey();
                if (w[0].equals("key")) minecraft.pressKey(key);
                if (w[0].equals("release") || plain != null) minecraft.releaseKey(key);
            }
            case "sneak" -> {
                if (arg.equals("on")) minecraft.pressKey(minecraft.options.keyShift.getKey());
                else minecraft.releaseKey(minecraft.options.keyShift.getKey());
            }
            case "modmenu" -> {
                for (ModMenuApi api : FabricLoaderImpl.INSTANCE.getEntrypoints("modmenu", ModMenuApi.class)) {
                    Screen config = api.getModConfigScreenFactory().create(screen);
                    if (config != null) { minecraft.setScreen(config); break; }
                }
            }
            default -> {
                if (!line.startsWith("/")) return say("Unknown console line: " + line);
                minecraft.sendCommand(line);
            }
        }
        ticks(1);
        return true;
    }

    private boolean say(String text) {
        minecraft.out().println(text);
        return false;
    }

    /** The named player (by name) or entity (by custom or kind name) in the client's level, nearest first. */
    private Entity findEntity(String name) {
        Entity best = null;
        if (minecraft.level == null) return null;
        for (Entity e : minecraft.level.getAllEntities()) {
            if (e == minecraft.player) continue;
            String n = e instanceof Player p ? p.getGameProfile().name() : e.getName().getString();
            boolean match = n.equalsIgnoreCase(name) || e.getType().getId().getPath().equalsIgnoreCase(name);
            if (match && (best == null || e.distanceToSqr(minecraft.player) < best.distanceToSqr(minecraft.player))) best = e;
        }
        return best;
    }

    /** The open screen as text: kind and title, widgets, slots, the carried stack, and the text drawn in a fresh frame. */
    public String describeScreen() {
        Screen screen = minecraft.gui.screen();
        if (screen == null) return "No screen is open.\n";
        GuiGraphicsExtractor frame = minecraft.renderFrame();
        StringBuilder out = new StringBuilder();
        out.append("Screen ").append(screen.getClass().getSimpleName()).append(" \"").append(screen.getTitle().getString())
                .append("\" ").append(screen.width).append('x').append(screen.height).append('\n');
        for (AbstractWidget w : screen.widgets()) {
            out.append(String.format("  %s at %d,%d size %dx%d%s: %s%n", w.getClass().getSimpleName(), w.getX(), w.getY(),
                    w.getWidth(), w.getHeight(), w.isActive() || w instanceof net.minecraft.client.gui.components.StringWidget ? "" : " (inactive)", w.describe()));
        }
        if (screen instanceof AbstractContainerScreen<?> cs) {
            StringBuilder empty = new StringBuilder();
            for (Slot slot : cs.getMenu().slots) {
                int x = cs.getLeftPos() + slot.x, y = cs.getTopPos() + slot.y;
                if (slot.hasItem()) out.append(String.format("  slot %d at %d,%d: %s%n", slot.index, x, y, describe(slot.getItem())));
                else empty.append(String.format(" %d@%d,%d", slot.index, x, y));
            }
            if (empty.length() > 0) out.append("  empty slots (index@x,y):").append(empty).append('\n');
            if (!cs.getMenu().getCarried().isEmpty()) out.append("  carried: ").append(describe(cs.getMenu().getCarried())).append('\n');
            out.append("  (a slot is 16x16 from its x,y; click inside the image but off the slots does nothing, outside it throws the carried stack)\n");
        }
        Map<Long, String> texts = new TreeMap<>();
        for (GuiGraphicsExtractor.Drawn d : frame.drawn()) {
            if (d.kind().equals("text")) texts.merge((long) d.y() << 32 | (d.x() & 0xFFFFFFFFL), String.format("  text at %d,%d #%06X: %s%n",
                    d.x(), d.y(), d.color() & 0xFFFFFF, GuiGraphicsExtractor.readable(d.text())), String::concat);
        }
        texts.values().forEach(out::append);
        return out.toString();
    }

    /** An item as the dump shows it: its name (with its colour), count, kind and model when the model is not the item's own. */
    static String describe(ItemStack stack) {
        String model = stack.has(DataComponents.ITEM_MODEL) ? " model " + stack.get(DataComponents.ITEM_MODEL) : "";
        return GuiGraphicsExtractor.readable(GuiGraphicsExtractor.legacy(stack.getHoverName())) + " x" + stack.getCount() + " (" + stack.getItem() + model + ")";
    }

    public void ticks(int n) {
        for (int i = 0; i < n; i++) {
            long start = System.nanoTime();
            minecraft.runTick();
            if (realtime) sleepRest(start);
        }
    }

    static void sleepRest(long start) {
        long left = 50_000_000L - (System.nanoTime() - start);
        if (left > 0) {
            try { Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L)); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
    }
}
