/*
 * Stand-in for the player at the keyboard and mouse: each line is one action in the single-player
 * game (see the README for the verbs). After an action the game runs one tick so its answer is
 * printed before the next line.
 */
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.core.Direction;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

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
            case "frame" -> { minecraft.out().print(describeFrame()); return true; }
            case "use", "attack" -> {
                if (w[0].equals("use") && w.length == 4 && w[1].matches("-?\\d+")) {
                    BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                    minecraft.gameMode.useItemOn(minecraft.player, InteractionHand.MAIN_HAND,
                            new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false));
                    ticks(1);
                    return true;
                }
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
                KeyMapping mapping = minecraft.options.keyMapping(ALIASES.getOrDefault(arg, arg));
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
        for (GuiGraphicsExtractor.Drawn d : frame.drawn()) {
            int bw = d.x2() - d.x(), bh = d.y2() - d.y();
            if (d.kind().equals("fill") && bw > 1 && bh > 1 && bw <= 9 && bh <= 9)
                texts.merge((long) d.y() << 32 | (d.x() & 0xFFFFFFFFL), String.format("  box at %d,%d size %dx%d #%08X%n", d.x(), d.y(), bw, bh, d.color()), String::concat);
        }
        texts.values().forEach(out::append);
        return out.toString();
    }

    /**
     * The last frame as text: the camera, whether the hud drew, each gizmo (rects of one style in a
     * row, as a spawn-range sphere's faces are, as one line with their count and bounds), each living
     * entity's render state with the values the mod's mixin added.
     */
    public String describeFrame() {
        Minecraft.Frame f = minecraft.frame();
        if (f == null) return "No frame yet.\n";
        CameraRenderState c = f.camera();
        StringBuilder out = new StringBuilder(String.format("camera at %.2f, %.2f, %.2f yaw %.1f pitch %.1f detached %b%nhud drawn %b%n",
                c.pos.x, c.pos.y, c.pos.z, c.yRot, c.xRot, c.detached, f.hudDrawn()));
        List<Gizmos.Gizmo> g = f.gizmos();
        for (int i = 0; i < g.size(); i++) {
            Gizmos.Gizmo z = g.get(i);
            GizmoStyle st = z.style();
            String style = String.format(" #%08X width %.1f%s", st.stroke(), st.strokeWidth(), st.fill() != 0 ? String.format(" fill #%08X", st.fill()) : "");
            if (z.kind().equals("rect")) {
                Vec3 lo = (Vec3) z.from(), hi = (Vec3) z.to();
                int n = 1;
                for (; i + 1 < g.size() && g.get(i + 1).kind().equals("rect") && g.get(i + 1).style().equals(st); i++, n++) {
                    Vec3 a = (Vec3) g.get(i + 1).from(), b = (Vec3) g.get(i + 1).to();
                    lo = new Vec3(Math.min(lo.x, Math.min(a.x, b.x)), Math.min(lo.y, Math.min(a.y, b.y)), Math.min(lo.z, Math.min(a.z, b.z)));
                    hi = new Vec3(Math.max(hi.x, Math.max(a.x, b.x)), Math.max(hi.y, Math.max(a.y, b.y)), Math.max(hi.z, Math.max(a.z, b.z)));
                }
                out.append(String.format("  gizmo rect x%d%s within %s to %s%n", n, style, text(lo), text(hi)));
            } else if (z.from() instanceof BlockPos p) out.append(String.format("  gizmo %s block %d %d %d%s%n", z.kind(), p.getX(), p.getY(), p.getZ(), style));
            else if (z.from() instanceof AABB b) out.append(String.format("  gizmo %s %s%s%n", z.kind(), text(b), style));
            else out.append(String.format("  gizmo %s %s to %s%s%n", z.kind(), text((Vec3) z.from()), text((Vec3) z.to()), style));
        }
        f.entities().forEach((id, s) -> out.append(String.format("  entity %d %s %s hideHead %s fakePlayerId %s%n",
                id, s.name, s.pose, s.modValue("shouldHideHead"), s.modValue("getFakePlayerId"))));
        return out.toString();
    }

    private static String text(Vec3 v) { return String.format("%.2f, %.2f, %.2f", v.x, v.y, v.z); }
    private static String text(AABB b) { return text(new Vec3(b.minX, b.minY, b.minZ)) + " to " + text(new Vec3(b.maxX, b.maxY, b.maxZ)); }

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
