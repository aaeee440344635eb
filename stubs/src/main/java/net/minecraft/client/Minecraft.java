/*
 * Stand-in for Minecraft's client: starts the single-player world (its integrated server and the
 * local connection), ticks in turn with the server, mirrors the server's level for its player,
 * handles keys and screens, and shows the chat as printed English text.
 */
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.UUIDUtil;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public final Options options;
    public final Gui gui;
    public final Font font = new Font();
    public MultiPlayerGameMode gameMode;
    public final GameRenderer gameRenderer = new GameRenderer();
    private final Hud hud = new Hud();
    private final LevelRenderer levelRenderer = new LevelRenderer();
    private final Path gameDir;
    private final PrintStream out;
    private final Thread clientThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<String> chatLog = Collections.synchronizedList(new ArrayList<>());
    private final Set<Integer> heldKeys = new HashSet<>();
    private IntegratedServer server;
    private ClientPacketListener connection;
    private ServerPlayer serverPlayer;
    private GameProfile profile;
    private boolean joined;
    private int mouseX = -1, mouseY = -1;
    private GuiGraphicsExtractor lastFrame = new GuiGraphicsExtractor();
    private Frame frame;

    /** What the last frame drew: the camera, whether the hud drew, the level's gizmos, the living entities' render states by id, the gui. */
    public record Frame(CameraRenderState camera, boolean hudDrawn, List<Gizmos.Gizmo> gizmos, Map<Integer, LivingEntityRenderState> entities, GuiGraphicsExtractor gui) {}

    public Minecraft(Path gameDir, PrintStream out) {
        this.gameDir = gameDir;
        this.out = out;
        instance = this;
        KeyMapping.releaseAll();
        options = new Options();
        gui = new Gui(this);
        // the render hooks run once here, so their classes (and the mixins on them) load at the start
        gameRenderer.mainCamera().extractRenderState(new CameraRenderState(), 1.0f);
        hud.extractRenderState(new GuiGraphicsExtractor(), DeltaTracker.ONE);
        levelRenderer.renderFrame(null);
        try {
            Class.forName("net.minecraft.client.gui.screens.inventory.MerchantScreen");
            Class.forName("net.minecraft.client.player.ClientInput");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        FabricLoaderImpl.INSTANCE.invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
        FabricLoaderImpl.INSTANCE.invokeEntrypoints("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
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
        gameMode = new MultiPlayerGameMode(connection);
        profile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(playerName), playerName);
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
        // In the game the integrated server ticks on its own thread; here its tick is called
        // first, from this same call, before the client's.
        if (server != null && server.isRunning()) server.runTick();
        tick();
    }

    /** The client's tick: tasks, packets, the level, START_CLIENT_TICK, keys, the screen, the input sent, END_CLIENT_TICK, a frame. */
    public void tick() {
        runTasks();
        if (connection == null) return;
        connection.getConnection().tick();
        ServerPlayer sp = server == null || !server.isRunning() ? null : server.getPlayerList().getPlayer(profile.id());
        if (sp != null) {
            connection.updatePlayerInfos(server.getPlayerList().getPlayers());
            if (level == null || level.dimension() != sp.level().dimension()) level = new ClientLevel(sp.level());
            level.mirror(sp.level(), this);
        }
        if (player == null) return;
        if (!joined) {
            joined = true;
            ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, ClientPlayNetworking::send, this);
        }
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        handleKeybinds();
        if (gui.screen() != null) gui.screen().tick();
        player.sendInput();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        renderFrame();
    }

    private void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    /** The own player in the mirrored level (made once, then moved along). */
    public LocalPlayer localPlayerFor(ClientLevel level, Player from) {
        if (player == null) player = new LocalPlayer(this, level, from.getGameProfile());
        player.setLevel(level);
        return player;
    }

    public UUID getPlayerId() { return profile.id(); }

    /**
     * Draws a frame as the game orders it: the camera follows the player's eyes (detached in third
     * person) and is extracted, the level (entity render states, gizmos), then the open screen or
     * else the hud. The recording stays for the screen and frame dumps.
     */
    public GuiGraphicsExtractor renderFrame() {
        Camera camera = gameRenderer.mainCamera();
        // Unlike the game, which draws many frames a tick at the partial tick reached, here one
        // frame follows each tick, at partial tick 1.
        if (player != null) camera.setup(player, !options.getCameraType().isFirstPerson(), 1.0f);
        CameraRenderState cameraState = new CameraRenderState();
        camera.extractRenderState(cameraState, 1.0f);
        levelRenderer.renderFrame(level);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        Screen screen = gui.screen();
        hud.drawn = false;
        if (screen != null) screen.extractRenderState(g, mouseX, mouseY, 1.0f);
        else hud.extractRenderState(g, DeltaTracker.ONE);
        frame = new Frame(cameraState, hud.drawn, List.copyOf(levelRenderer.gizmos()), new LinkedHashMap<>(levelRenderer.entityStates()), g);
        return lastFrame = g;
    }

    public Frame frame() { return frame; }

    public GuiGraphicsExtractor lastFrame() { return lastFrame; }
    public void mouseMoved(int x, int y) { mouseX = x; mouseY = y; }

    // ---- keys ----

    private void handleKeybinds() {
        if (gui.screen() != null) {
            for (KeyMapping k : List.of(options.keyInventory, options.keyUse, options.keyAttack)) while (k.consumeClick()) ;
            return;
        }
        while (options.keyInventory.consumeClick()) setScreen(new InventoryScreen(player));
        // Unlike the game, an attack click that meets no entity does nothing here: no block starts
        // breaking and the arm does not swing.
        while (options.keyAttack.consumeClick()) {
            Entity e = pickEntity();
            if (e != null) gameMode.attack(player, e);
        }
        while (options.keyUse.consumeClick()) {
            Entity e = pickEntity();
            BlockHitResult block = pickBlock();
            if (e != null) gameMode.interact(player, e, InteractionHand.MAIN_HAND);
            else if (block.getType() != HitResult.Type.MISS) gameMode.useItemOn(player, InteractionHand.MAIN_HAND, block);
            else gameMode.useItem(player, InteractionHand.MAIN_HAND);
        }
    }

    private BlockHitResult pickBlock() {
        Vec3 eye = player.getEyePosition();
        return level.clip(new ClipContext(eye, eye.add(player.getLookAngle().scale(player.blockInteractionRange())), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    /** The nearest entity the look ray meets within reach, unless a block is nearer. */
    private Entity pickEntity() {
        Vec3 eye = player.getEyePosition();
        double range = player.entityInteractionRange();
        Vec3 end = eye.add(player.getLookAngle().scale(range));
        BlockHitResult block = pickBlock();
        double best = block.getType() == HitResult.Type.MISS ? range * range : eye.distanceToSqr(block.getLocation());
        Entity found = null;
        for (Entity e : level.getEntities(player, player.getBoundingBox().inflate(range + 1), Entity::isPickable)) {
            var hit = e.getBoundingBox().inflate(e.getPickRadius()).clip(eye, end);
            if (hit.isPresent() && eye.distanceToSqr(hit.get()) < best) {
                best = eye.distanceToSqr(hit.get());
                found = e;
            }
        }
        return found;
    }

    public boolean isKeyHeld(int key) { return heldKeys.contains(key); }

    /** A key goes down: the open screen gets it first; otherwise the mappings bound to it are held and clicked. */
    public void pressKey(int key) {
        heldKeys.add(key);
        Screen screen = gui.screen();
        if (screen != null && screen.keyPressed(new KeyEvent(key, 0, 0))) return;
        KeyMapping.set(key, true);
    }

    public void releaseKey(int key) {
        heldKeys.remove(key);
        KeyMapping.set(key, false);
    }

    /** After a screen closes, the mappings follow the keys still held. */
    public void restoreHeldKeys() { for (KeyMapping k : KeyMapping.all()) k.setDown(heldKeys.contains(k.getKey())); }

    // ---- leaving ----

    /** Leaves the world: the server stops as the game does (SERVER_STOPPING, players disconnected). */
    public void stop() {
        if (server != null) server.stopServer();
        runTasks();
    }

    /** The connection closed: DISCONNECT fires and the world is gone from the client. */
    public void disconnected() {
        if (joined) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        joined = false;
        gui.setScreen(null);
        player = null;
        level = null;
    }

    public void setScreen(Screen screen) { gui.setScreen(screen); }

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

    /** Runs the task now on the client thread, else at the start of the next client tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread) task.run();
        else tasks.add(task);
    }

    public ClientPacketListener getConnection() { return connection; }
    public IntegratedServer getSingleplayerServer() { return server; }
}
