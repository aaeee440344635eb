package com.mivalor.fakeplayer;

import com.mivalor.fakeplayer.patches.FakePlayerEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.main.Console;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;

/** A single-player game as the start runs it, driven by console lines, with its ticks run back to back. */
public final class TestGame implements AutoCloseable {
    /**
     * Every game uses this one directory, so the config file and the world folder pass from one
     * test to the next.
     */
    public static final Path GAME_DIR = FabricLoaderImpl.INSTANCE.getGameDir();
    public final Minecraft mc;
    public final Console console;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private TestGame() {
        // Everything the game prints goes into printed, which out() reads from its last end.
        mc = new Minecraft(GAME_DIR, new PrintStream(printed, true, StandardCharsets.UTF_8));
        mc.startSingleplayer("Player");
        console = new Console(mc, false);
    }

    /** A new world. */
    public static TestGame fresh() {
        // The old world is removed before the start, which would otherwise load it.
        deleteWorld();
        return new TestGame();
    }

    /** The world left by the last game. */
    public static TestGame reopen() {
        return new TestGame();
    }

    public static void deleteWorld() {
        Path world = GAME_DIR.resolve("world");
        if (!Files.exists(world)) return;
        try (Stream<Path> files = Files.walk(world)) {
            // Reverse order deletes a directory's files before the directory itself, since walk
            // lists a directory first.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the console lines and returns the chat they printed. */
    public String run(String... lines) {
        // Only the chat these lines add is returned.
        int from = mc.getChatLog().size();
        for (String l : lines) console.run(l);
        List<String> log = mc.getChatLog();
        return String.join("\n", log.subList(from, log.size()));
    }

    /** Runs the console lines and returns everything they printed (chat, screen dumps, console answers). */
    public String out(String... lines) {
        // from is a byte count, so decoding starts where the earlier output ended and never splits
        // a character already read.
        int from = printed.size();
        for (String l : lines) console.run(l);
        byte[] all = printed.toByteArray();
        return new String(all, from, all.length - from, StandardCharsets.UTF_8).strip();
    }

    /** Clicks the open screen's widget, or else the drawn text, whose label contains the text. */
    public String click(String label, int button) {
        for (AbstractWidget w : mc.gui.screen().widgets())
            if (w.describe().contains(label)) return out("click " + (w.getX() + w.getWidth() / 2) + " " + (w.getY() + w.getHeight() / 2) + " " + button);
        for (GuiGraphicsExtractor.Drawn d : mc.renderFrame().drawn())
            if (d.text() != null && GuiGraphicsExtractor.readable(d.text()).contains(label)) return out("click " + (d.x() + 1) + " " + (d.y() + 1) + " " + button);
        throw new AssertionError("nothing labelled " + label + " on " + out("screen"));
    }

    /** Clicks the middle of a slot of the open container screen. */
    public String clickSlot(int slot, int button) {
        AbstractContainerScreen<?> s = (AbstractContainerScreen<?>) mc.gui.screen();
        Slot sl = s.getMenu().getSlot(slot);
        // Slot positions are relative to the screen's left and top; adding 8 reaches the middle of
        // a 16-pixel slot.
        return out("click " + (s.getLeftPos() + sl.x + 8) + " " + (s.getTopPos() + sl.y + 8) + " " + button);
    }

    /** Lets the game run for that many seconds of wall-clock time (for what the mod times by the clock). */
    public String realtime(double seconds) {
        int from = mc.getChatLog().size();
        // A second console built with true runs this wait, and the shared console is left as it
        // was.
        new Console(mc, true).run("wait " + seconds);
        return String.join("\n", mc.getChatLog().subList(from, mc.getChatLog().size()));
    }

    public MinecraftServer server() { return mc.getSingleplayerServer(); }
    public ServerPlayer player() { return server().getPlayerList().getPlayerByName("Player"); }
    /**
     * null when no one has that name or the player is not a fake.
     */
    public FakePlayerEntity fake(String name) { return server().getPlayerList().getPlayerByName(name) instanceof FakePlayerEntity f ? f : null; }

    /** Spawns a fake player where the player stands, then steps the player away. */
    public FakePlayerEntity spawn(String name) {
        ServerPlayer p = player();
        // A fake spawns only after its requester steps away, so the player moves 2 blocks along x
        // and the wait lets the spawn happen.
        run("/0 " + name, "/tp " + (p.getX() + 2) + " " + p.getY() + " " + p.getZ(), "wait 0.1");
        return fake(name);
    }

    public Path worldFile(String path) { return server().getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT).resolve(path); }

    @Override
    public void close() {
        // A test may already have quit, and quitting twice is avoided.
        if (!console.hasQuit()) console.run("quit");
        // Resets the config to the defaults and writes it, so the next game starts from the same
        // file.
        FakePlayerConfig.enableBackpack = FakePlayerConfig.enableMimic = FakePlayerConfig.enableShiftAttackDismount = true;
        FakePlayerConfig.enableSightLine = FakePlayerConfig.enableTradeCheckbox = FakePlayerConfig.enableSpawnRange = false;
        FakePlayerConfig.save();
    }
}
