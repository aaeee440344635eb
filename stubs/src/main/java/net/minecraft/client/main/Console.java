/*
 * Stand-in for the player at the keyboard: each line is one action in the single-player game
 * (a chat command, waiting, quitting; see the README for the verbs). After an action the game
 * runs one tick so its answer is printed before the next line.
 */
package net.minecraft.client.main;

import net.minecraft.client.Minecraft;

public class Console {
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
        switch (w[0]) {
            case "wait" -> {
                ticks((int) Math.round(Double.parseDouble(w[1]) * 20));
                return true;
            }
            case "quit" -> {
                minecraft.stop();
                quit = true;
                return true;
            }
            default -> {
                if (line.startsWith("/")) {
                    minecraft.sendCommand(line);
                    ticks(1);
                    return true;
                }
                minecraft.out().println("Unknown console line: " + line);
                return false;
            }
        }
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
