/*
 * Stand-in for Minecraft's MinecraftServer: the levels, players and commands of one world, run on
 * its own thread ("Server thread"). Each tick runs the queued tasks, the players' connections,
 * the levels, then END_SERVER_TICK. Whoever drives the game asks for each tick (runTick), so the
 * client and the server take turns.
 */
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserNameToIdResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MinecraftServer implements Executor {
    public static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Services services = new Services(new UserNameToIdResolver());
    private Commands commands;
    private int tickCount;
    private volatile boolean running;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final BlockingQueue<Runnable> work = new LinkedBlockingQueue<>();
    private final Thread serverThread;

    protected MinecraftServer(Path worldDir) {
        this.worldDir = worldDir.toAbsolutePath().normalize();
        this.playerList = new PlayerList(this);
        this.serverThread = new Thread(this::workLoop, "Server thread");
        this.serverThread.setDaemon(true);
        this.serverThread.start();
    }

    private void workLoop() {
        while (true) {
            try {
                work.take().run();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs the action on the server thread and waits for it; errors come back to the caller. */
    public void runOnServerThread(Runnable action) {
        if (isSameThread()) { action.run(); return; }
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> {
            try { action.run(); done.complete(null); } catch (Throwable t) { done.completeExceptionally(t); }
        });
        done.join();
    }

    /** Creates the levels and the commands, then fires SERVER_STARTED. */
    public void startServer() {
        runOnServerThread(() -> {
            // The three vanilla dimensions are always created empty, unlike the game, which loads
            // its levels from the world folder.
            for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(key, new ServerLevel(this, key));
            commands = new Commands(Commands.CommandSelection.INTEGRATED);
            running = true;
            LOGGER.info("Done! World: {}", worldDir);
            ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
        });
    }

    /** One tick on the server thread. */
    public void runTick() { runOnServerThread(this::tickServer); }

    protected void tickServer() {
        if (!running) return;
        tickCount++;
        Runnable task;
        List<Runnable> now = new ArrayList<>();
        while ((task = tasks.poll()) != null) now.add(task);
        for (Runnable r : now) r.run();
        for (Connection c : connections) {
            c.tick();
            if (c.getPacketListener() instanceof net.minecraft.server.network.ServerGamePacketListenerImpl l && c.isConnected()) l.tick();
        }
        for (ServerLevel level : levels.values()) level.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Fires SERVER_STOPPING, saves and disconnects the players and stops ticking. */
    public void stopServer() {
        runOnServerThread(() -> {
            if (!running) return;
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
            // Only player data is saved here; unlike the game's shutdown, the levels are not
            // written.
            playerList.saveAll();
            playerList.removeAll();
            running = false;
            LOGGER.info("Stopping server");
        });
        serverThread.interrupt();
    }

    public boolean isRunning() { return running; }
    public boolean isSameThread() { return Thread.currentThread() == serverThread; }

    /** Queues the task for the start of the next tick, on the server thread. */
    @Override public void execute(Runnable task) { tasks.add(task); }
    /**
     * The task's tick is never read, unlike the game's scheduler, which checks it: the task runs
     * at the start of the next tick, in queue order, like any executed task.
     */
    public void schedule(TickTask task) { tasks.add(task); }

    public void addConnection(Connection serverEnd) { connections.add(serverEnd); }

    public PlayerList getPlayerList() { return playerList; }
    public Services services() { return services; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }

    /**
     * Logs at debug level, where the game's server logs system messages at info.
     */
    public void sendSystemMessage(Component message) { LOGGER.debug("[CHAT] {}", message.getString()); }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        // The source sits at the origin, where the game places it at the overworld's spawn point.
        return new CommandSourceStack(null, Vec3.ZERO, Vec2.ZERO, level, 4, "Server", Component.literal("Server"), this);
    }
}
