/*
 * Stand-in for Minecraft's ServerGamePacketListenerImpl: the server end of a player's connection.
 * Runs the player's own tick and handles what the client sends: commands, payloads, clicks in
 * menus, attacks and interactions, movement input and item use.
 */
package net.minecraft.server.network;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadCodecs;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.Connection;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerInputPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.EntityHitResult;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    public final Connection connection;
    public final ServerPlayer player;
    private final MinecraftServer server;
    private Input lastInput = Input.EMPTY;
    private final int latency;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        this.server = server;
        this.connection = connection;
        this.player = player;
        this.latency = cookie.latency();
        player.connection = this;
        connection.setupInboundProtocol(() -> "play", this);
    }

    public ServerPlayer getPlayer() { return player; }
    /** The latency shown in the player list: what the joining player brought (0 for fake players). */
    public int latency() { return latency; }
    public void send(Packet<?> packet) { connection.send(packet); }
    public PacketSender sender() { return payload -> ServerPlayNetworking.send(player, payload); }

    public void disconnect(Component reason) { connection.disconnect(reason); }

    public void tick() {
        if (!player.isRemoved()) player.doTick();
    }

    public void teleport(double x, double y, double z, float yaw, float pitch) {
        player.snapTo(x, y, z, yaw, pitch);
        player.setYHeadRot(yaw);
        send(new ClientboundPlayerPositionPacket(x, y, z, yaw, pitch));
    }

    @Override
    public void onDisconnect(DisconnectionDetails details) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, server);
        server.getPlayerList().remove(player);
        server.getPlayerList().broadcastSystemMessage(Component.translatable("multiplayer.player.left", player.getDisplayName()), false);
    }

    @Override
    public void handleChatCommand(ServerboundChatCommandPacket packet) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), packet.command());
    }

    @Override
    public void handleCustomPayload(ServerboundCustomPayloadPacket packet) {
        CustomPacketPayload payload = PayloadCodecs.decode(PayloadTypeRegistry.serverboundPlay(), packet.id(), packet.data());
        ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload> handler = ServerPlayNetworking.getReceiver(packet.id());
        if (payload == null || handler == null) return;
        handler.receive(payload, new ServerPlayNetworking.Context() {
            @Override public MinecraftServer server() { return server; }
            @Override public ServerPlayer player() { return player; }
            @Override public PacketSender responseSender() { return sender(); }
        });
    }

    @Override
    public void handleContainerClick(ServerboundContainerClickPacket packet) {
        if (player.containerMenu.containerId != packet.containerId() || !player.containerMenu.stillValid(player)) return;
        player.containerMenu.clicked(packet.slotNum(), packet.buttonNum(), packet.containerInput(), player);
        player.containerMenu.broadcastChanges();
    }

    @Override
    public void handleContainerClose(ServerboundContainerClosePacket packet) {
        if (player.containerMenu.containerId == packet.containerId()) player.doCloseContainer();
    }

    @Override
    public void handleInteract(ServerboundInteractPacket packet) {
        Entity target = player.level().getEntity(packet.entityId());
        // This stub makes no reach check on the target before the attack or interaction, unlike
        // Minecraft.
        if (target == null || target == player || player.isSpectator()) return;
        player.setShiftKeyDown(packet.usingSecondaryAction());
        if (packet.attack()) {
            InteractionResult r = AttackEntityCallback.EVENT.invoker().interact(player, player.level(), packet.hand(), target, new EntityHitResult(target));
            if (r == InteractionResult.PASS) player.attack(target);
            player.swing(packet.hand());
        } else if (player.interactOn(target, packet.hand(), packet.location()).consumesAction()) {
            player.swing(packet.hand());
        }
    }

    @Override
    public void handlePlayerInput(ServerboundPlayerInputPacket packet) {
        lastInput = packet.input();
        player.setLastClientInput(lastInput);
        player.setShiftKeyDown(lastInput.shift());
        // This stub turns the keys into movement (zza, xxa, jumping, sprinting) for the player's
        // own tick, while Minecraft takes the player's position from the client's move packets.
        player.zza = (lastInput.forward() ? 1 : 0) - (lastInput.backward() ? 1 : 0);
        player.xxa = (lastInput.left() ? 1 : 0) - (lastInput.right() ? 1 : 0);
        player.setJumping(lastInput.jump());
        player.setSprinting(lastInput.sprint() && player.zza > 0);
    }

    @Override
    public void handleUseItemOn(ServerboundUseItemOnPacket packet) {
        // This stub makes no distance or world border check on the clicked block before using the
        // item, unlike Minecraft.
        player.gameMode.useItemOn(player, player.level(), player.getItemInHand(packet.hand()), packet.hand(), packet.hitResult());
        player.swing(packet.hand());
    }

    @Override
    public void handleUseItem(ServerboundUseItemPacket packet) {
        player.gameMode.useItem(player, player.level(), player.getItemInHand(packet.hand()), packet.hand());
    }
}
