/*
 * Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection, game mode
 * and menus. tick() is the server-side upkeep; doTick() is the player's own tick (movement),
 * which the connection runs for a connected client.
 */
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    public final MinecraftServer server;
    private final ClientInformation clientInformation;
    private int containerCounter;
    private long lastActionTime = System.currentTimeMillis();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation info) {
        super(level, profile);
        this.server = server;
        this.clientInformation = info;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public ServerLevel serverLevel() { return level(); }
    public ClientInformation clientInformation() { return clientInformation; }
    public NameAndId nameAndId() { return new NameAndId(getGameProfile()); }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }
    private net.minecraft.world.entity.player.Input lastClientInput = net.minecraft.world.entity.player.Input.EMPTY;

    /** The movement keys the client last sent. */
    public net.minecraft.world.entity.player.Input getLastClientInput() { return lastClientInput; }
    public void setLastClientInput(net.minecraft.world.entity.player.Input input) { lastClientInput = input; }

    /** The client's player gets up again at the world's spawn once the death animation is over (the stand-in's respawn). */
    @Override
    protected void tickDeath() {
        // After 20 death ticks this stub revives the same player object at 0.5, 0, 0.5 in the
        // overworld, unlike Minecraft, which waits for the client's respawn request and then
        // builds a new ServerPlayer through PlayerList.
        if (++deathTime < 20) return;
        deathTime = 0;
        dead = false;
        setHealth(getMaxHealth());
        foodData = new net.minecraft.world.food.FoodData();
        setPose(net.minecraft.world.entity.Pose.STANDING);
        teleportTo(server.overworld(), 0.5, 0, 0.5, Set.of(), getYRot(), getXRot(), true);
    }

    public void resetLastActionTime() { lastActionTime = System.currentTimeMillis(); }

    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() {
        // Any op gets permission level 4 here, while Minecraft uses the level stored with the op
        // entry.
        int permission = server.getPlayerList().isOp(nameAndId()) ? 4 : 0;
        return new net.minecraft.commands.CommandSourceStack(this, position(), new net.minecraft.world.phys.Vec2(getXRot(), getYRot()), level(), permission,
                getGameProfile().name(), getDisplayName(), server);
    }

    @Override public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) {
        if (connection != null) connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    @Override public void displayClientMessage(Component message, boolean overlay) { sendSystemMessage(message, overlay); }

    /** Server-side upkeep each tick: the game mode, the open menu's contents and validity. */
    @Override
    public void tick() {
        gameMode.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        containerMenu.broadcastChanges();
    }

    /** The player's own tick: movement, using items, food, pose. */
    public void doTick() {
        super.tick();
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        if (connection != null) connection.send(new ClientboundOpenScreenPacket(menu.containerId, menu.getType(), provider.getDisplayName()));
        initMenu(menu);
        return OptionalInt.of(menu.containerId);
    }

    public void initInventoryMenu() { initMenu(inventoryMenu); }

    /** The menu's contents (every slot and the carried stack) go to this player's client now and whenever they change. */
    private void initMenu(AbstractContainerMenu menu) {
        menu.setSynchronizer((m, items, carried) -> {
            if (connection != null) connection.send(new net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket(m.containerId, items, carried));
        });
    }

    public void sendMerchantOffers(int containerId, net.minecraft.world.item.trading.MerchantOffers offers) {
        if (connection != null) connection.send(new net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket(containerId, offers));
    }

    @Override
    public void closeContainer() {
        if (connection != null) connection.send(new net.minecraft.network.protocol.game.ClientboundContainerClosePacket(containerMenu.containerId));
        doCloseContainer();
    }

    @Override
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yaw, float pitch, boolean resetCamera) {
        if (isSleeping()) stopSleeping();
        stopRiding();
        boolean ok = super.teleportTo(level, x, y, z, relatives, yaw, pitch, resetCamera);
        if (connection != null) connection.teleport(x, y, z, yaw, pitch);
        return ok;
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // This stub builds the death message from the damage source's message id alone and always
        // broadcasts it, while Minecraft takes it from the combat tracker and only sends it while
        // the showDeathMessages game rule is on.
        Component msg = source.getEntity() == null ? Component.translatable("death.attack." + source.getMsgId(), getDisplayName())
                : Component.translatable("death.attack." + source.getMsgId(), getDisplayName(), source.getEntity().getDisplayName());
        server.getPlayerList().broadcastSystemMessage(msg, false);
    }
}
