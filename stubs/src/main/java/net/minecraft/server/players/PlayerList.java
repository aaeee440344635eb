/*
 * Stand-in for Minecraft's PlayerList: the players on the server, their placement and removal, bans
 * and operators. What a player carries, its experience, health and food are written to the world's
 * playerdata/<uuid>.json when it leaves (also as the server stops) and read back when it is placed.
 */
package net.minecraft.server.players;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new ConcurrentHashMap<>();
    /**
     * In this stub, bans and ops (the next field) are kept in memory only, while Minecraft stores
     * them in banned-players.json and ops.json.
     */
    private final UserBanList bans = new UserBanList();
    private final Set<UUID> ops = ConcurrentHashMap.newKeySet();
    /**
     * This is fixed at 10 here, while Minecraft reads it from the server's view-distance setting.
     */
    private final int viewDistance = 10;

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    /** Joins the player: its connection listener, its level, the list, then the join message and event. */
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        server.services().nameToIdCache().add(player.nameAndId());
        ServerLevel level = player.level();
        ServerGamePacketListenerImpl listener = new ServerGamePacketListenerImpl(server, connection, player, cookie);
        load(player);
        player.initInventoryMenu();
        players.add(player);
        playersByUUID.put(player.getUUID(), player);
        level.addNewPlayer(player);
        broadcastSystemMessage(Component.translatable("multiplayer.player.joined", player.getDisplayName()), false);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(listener, listener.sender(), server);
    }

    public void remove(ServerPlayer player) {
        save(player);
        if (player.containerMenu != player.inventoryMenu) player.doCloseContainer();
        player.stopRiding();
        player.level().removePlayerImmediately(player);
        players.remove(player);
        playersByUUID.remove(player.getUUID(), player);
    }

    public void saveAll() { for (ServerPlayer p : players) save(p); }

    /** Disconnects everyone, as the server does when it stops. */
    public void removeAll() {
        for (ServerPlayer p : players) p.connection.disconnect(Component.translatable("multiplayer.disconnect.server_shutdown"));
    }

    private Path dataFile(ServerPlayer player) { return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(player.getUUID() + ".json"); }

    private void save(ServerPlayer player) {
        Inventory inv = player.getInventory();
        JsonObject o = new JsonObject();
        o.add("Inventory", saveItems(java.util.stream.IntStream.range(0, inv.getContainerSize()).mapToObj(inv::getItem).toList()));
        o.addProperty("SelectedItemSlot", inv.getSelectedSlot());
        o.addProperty("XpLevel", player.experienceLevel);
        o.addProperty("XpP", player.experienceProgress);
        o.addProperty("XpTotal", player.totalExperience);
        o.addProperty("Health", player.getHealth());
        o.addProperty("foodLevel", player.getFoodData().getFoodLevel());
        try {
            Files.createDirectories(dataFile(player).getParent());
            Files.writeString(dataFile(player), new GsonBuilder().setPrettyPrinting().create().toJson(o));
        } catch (IOException e) {
            MinecraftServer.LOGGER.error("Failed to save player data for {}", player.getGameProfile().name(), e);
        }
    }

    private void load(ServerPlayer player) {
        if (!Files.exists(dataFile(player))) return;
        JsonObject o;
        try {
            o = JsonParser.parseString(Files.readString(dataFile(player))).getAsJsonObject();
        } catch (IOException e) {
            MinecraftServer.LOGGER.error("Failed to load player data for {}", player.getGameProfile().name(), e);
            return;
        }
        Inventory inv = player.getInventory();
        List<ItemStack> items = loadItems(o.getAsJsonArray("Inventory"), inv.getContainerSize());
        for (int i = 0; i < items.size(); i++) inv.setItem(i, items.get(i));
        inv.setSelectedSlot(o.get("SelectedItemSlot").getAsInt());
        player.experienceLevel = o.get("XpLevel").getAsInt();
        player.experienceProgress = o.get("XpP").getAsFloat();
        player.totalExperience = o.get("XpTotal").getAsInt();
        player.setHealth(o.get("Health").getAsFloat());
        player.getFoodData().setFoodLevel(o.get("foodLevel").getAsInt());
    }

    /** The filled slots, each with its index, item id, count and the components the stand-in keeps on a stack. */
    private static JsonArray saveItems(List<ItemStack> items) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            ItemStack s = items.get(i);
            if (s.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Slot", i);
            o.addProperty("id", BuiltInRegistries.ITEM.getKey(s.getItem()).toString());
            o.addProperty("count", s.getCount());
            if (s.isDamaged()) o.addProperty("damage", s.getDamageValue());
            JsonObject enchantments = new JsonObject();
            for (var e : s.getEnchantments().entrySet()) enchantments.addProperty(e.getKey().key().identifier().toString(), e.getIntValue());
            if (enchantments.size() > 0) o.add("enchantments", enchantments);
            ItemContainerContents box = s.get(DataComponents.CONTAINER);
            if (box != null) {
                NonNullList<ItemStack> slots = NonNullList.withSize(27, ItemStack.EMPTY);
                box.copyInto(slots);
                o.add("container", saveItems(slots));
            }
            ChargedProjectiles ammo = s.get(DataComponents.CHARGED_PROJECTILES);
            if (ammo != null && !ammo.isEmpty()) o.add("charged_projectiles", saveItems(ammo.items()));
            a.add(o);
        }
        return a;
    }

    private static List<ItemStack> loadItems(JsonArray a, int size) {
        NonNullList<ItemStack> items = NonNullList.withSize(size, ItemStack.EMPTY);
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            ItemStack s = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(o.get("id").getAsString())), o.get("count").getAsInt());
            if (o.has("damage")) s.setDamageValue(o.get("damage").getAsInt());
            if (o.has("enchantments")) for (var en : o.getAsJsonObject("enchantments").entrySet()) s.enchant(Enchantments.byName(en.getKey()), en.getValue().getAsInt());
            if (o.has("container")) s.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(loadItems(o.getAsJsonArray("container"), 27)));
            if (o.has("charged_projectiles")) s.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.of(loadItems(o.getAsJsonArray("charged_projectiles"), o.getAsJsonArray("charged_projectiles").size())));
            items.set(o.get("Slot").getAsInt(), s);
        }
        return items;
    }

    public List<ServerPlayer> getPlayers() { return players; }
    public ServerPlayer getPlayer(UUID id) { return playersByUUID.get(id); }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().name().equalsIgnoreCase(name)) return p;
        return null;
    }

    public int getViewDistance() { return viewDistance; }
    public UserBanList getBans() { return bans; }
    public boolean isOp(NameAndId player) { return ops.contains(player.id()); }
    public void op(NameAndId player) { ops.add(player.id()); }
    public void deop(NameAndId player) { ops.remove(player.id()); }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.sendSystemMessage(message);
        for (ServerPlayer p : players) p.sendSystemMessage(message, overlay);
    }
}
