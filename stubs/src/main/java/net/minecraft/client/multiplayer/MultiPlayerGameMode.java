/*
 * Stand-in for Minecraft's MultiPlayerGameMode: the player's actions as the client makes them:
 * each is sent to the server, and the client runs its own side of it (interactOn, attack).
 */
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) { this.connection = connection; }

    /** A right click on the entity (at the middle of its box). */
    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        Vec3 at = new Vec3(0, target.getBbHeight() * 0.5, 0);
        connection.send(new ServerboundInteractPacket(target.getId(), false, hand, at, player.isShiftKeyDown()));
        return player.isSpectator() ? InteractionResult.PASS : player.interactOn(target, hand, at);
    }

    public void attack(Player player, Entity target) {
        connection.send(new ServerboundInteractPacket(target.getId(), true, InteractionHand.MAIN_HAND, Vec3.ZERO, player.isShiftKeyDown()));
        if (!player.isSpectator()) {
            player.attack(target);
            player.resetAttackStrengthTicker();
        }
    }

    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput input, Player player) {
        // This only sends the click, and the player argument is ignored. Minecraft also runs the
        // click on the client's menu first.
        connection.send(new ServerboundContainerClickPacket(containerId, slotId, button, input));
    }

    /**
     * No client-side use runs here, and the result is fixed (SUCCESS here, PASS in useItem).
     * Minecraft uses the item on the client too and returns that outcome.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        connection.send(new ServerboundUseItemOnPacket(hand, hit));
        return InteractionResult.SUCCESS;
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        connection.send(new ServerboundUseItemPacket(hand));
        return InteractionResult.PASS;
    }
}
