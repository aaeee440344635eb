/*
 * Stand-in for Minecraft's client main: starts the single-player game in the game folder
 * (default run/, see FabricLoaderImpl) and reads console lines from standard input while the
 * game ticks 20 times a second. End of input quits, as "quit" does.
 */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;

public class Main {
    private static final String EOF = "\u0000eof";

    public static void main(String[] args) throws Exception {
        Minecraft mc = new Minecraft(FabricLoaderImpl.INSTANCE.getGameDir(), System.out);
        mc.startSingleplayer(System.getProperty("game.playerName", "Player"));
        Console console = new Console(mc, true);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String l;
                while ((l = in.readLine()) != null) lines.add(l);
            } catch (Exception ignored) {
            }
            lines.add(EOF);
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        while (!console.hasQuit()) {
            long start = System.nanoTime();
            String line = lines.poll();
            if (line == null) {
                mc.runTick();
                Console.sleepRest(start);
            } else {
                console.run(EOF.equals(line) ? "quit" : line);
            }
        }
        System.exit(0);
    }
}
