/*
 * Stand-in for Minecraft's client: starts the single-player world (its integrated server and
 * the local connection), ticks in turn with the server, and shows the chat as printed English
 * text.
 */
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;

public class Minecraft {
    private static Minecraft instance;

    private final Path gameDir;
    private final PrintStream out;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<String> chatLog = Collections.synchronizedList(new ArrayList<>());
    private IntegratedServer server;
    private ClientPacketListener connection;
    private ServerPlayer serverPlayer;

    public Minecraft(Path gameDir, PrintStream out) {
        this.gameDir = gameDir;
        this.out = out;
        instance = this;
        FabricLoaderImpl.INSTANCE.invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
    }

    public static Minecraft getInstance() { return instance; }

    /** Starts the world in gameDir/world and joins it as the named player: op, survival, on the floor at 0.5 0 0.5. */
    public void startSingleplayer(String playerName) {
        server = new IntegratedServer(gameDir.resolve("world"));
        server.startServer();
        Connection clientEnd = new Connection(PacketFlow.CLIENTBOUND);
        Connection serverEnd = new Connection(PacketFlow.SERVERBOUND);
        Connection.connectLocal(clientEnd, serverEnd);
        connection = new ClientPacketListener(this, clientEnd);
        clientEnd.setListener(connection);
        GameProfile profile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(playerName), playerName);
        server.runOnServerThread(() -> {
            ServerLevel level = server.overworld();
            serverPlayer = new ServerPlayer(server, level, profile, ClientInformation.createDefault());
            serverPlayer.snapTo(0.5, 0.0, 0.5, 0.0f, 0.0f);
            server.getPlayerList().op(serverPlayer.nameAndId());
            server.getPlayerList().placeNewPlayer(serverEnd, serverPlayer, new CommonListenerCookie(profile, 1, ClientInformation.createDefault(), false));
            server.addConnection(serverEnd);
        });
        runTick();
    }

    /** One game tick: the server's, then the client's. */
    public void runTick() {
        if (server != null && server.isRunning()) server.runTick();
        tick();
    }

    public void tick() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
        if (connection != null) connection.getConnection().tick();
    }

    /** Leaves the world: the server stops as the game does (SERVER_STOPPING, players disconnected). */
    public void stop() {
        if (server != null) server.stopServer();
    }

    public void sendCommand(String command) {
        connection.send(new ServerboundChatCommandPacket(command.startsWith("/") ? command.substring(1) : command));
    }

    /** Prints a chat or system message the player received. */
    public void receiveChat(Component message) {
        String text = message.getString();
        chatLog.add(text);
        out.println(text);
    }

    public List<String> getChatLog() { return chatLog; }
    public PrintStream out() { return out; }
    public Path getGameDir() { return gameDir; }
    public void execute(Runnable task) { tasks.add(task); }
    public ClientPacketListener getConnection() { return connection; }
    public IntegratedServer getSingleplayerServer() { return server; }
    /** The server's view of this client's player (same JVM). */
    public ServerPlayer getServerPlayer() { return serverPlayer; }
}
