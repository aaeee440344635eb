/*
 * Lets a real player drive a fake player. enterMimic runs a chain of checks and, if they all pass,
 * attaches the player through setMimicMode and sends them a MimicPayload. After that, each call to
 * tick copies the player's look direction onto the fake and turns the public movement fields and
 * the one-shot use/attack flags into movement, jumps, item use and attacks. The controlling player
 * is stored only as a UUID and is looked up in the server player list each time it is needed.
 * forceExitMimic, onRemove and tick notify the player first and then call resetMimicState to clear
 * all state.
 */
package com.mivalor.fakeplayer.patches;

import com.mivalor.fakeplayer.FakePlayerConfig;
import com.mivalor.fakeplayer.utils.Lang;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

/**
 * 模仿模式控制器，完全封装玩家操控假人的所有逻辑。
 * FakePlayerEntity 只需要一个字段，所有模仿相关方法直接委托给这里。
 */
public class MimicController {
    private final FakePlayerEntity fake;
    private boolean mimicMode = false;
    /**
     * Null whenever mimic mode is off; getMimicTarget resolves it to the online player or to null.
     */
    private UUID mimicTargetUUID = null;
    /**
     * Jump state from the previous tick, so a held jump key counts as one press rather than a jump
     * every tick.
     */
    private boolean mimicPrevJump = false;
    /**
     * Sneak state from the previous tick; tick exits mimic mode when this is true and sneak is now
     * up.
     */
    private boolean mimicPrevShift = false;
    /**
     * Set by the trigger methods and cleared by tick when it acts on them, so several triggers
     * between two ticks cause only one use or attack.
     */
    private boolean mimicUseFlag = false;
    private boolean mimicAttackFlag = false;
    /**
     * Written from outside and read by tick, which subtracts each opposing pair to get the fake's
     * movement input.
     */
    public float mimicForward, mimicBackward, mimicLeft, mimicRight;
    public boolean mimicJump;

    public MimicController(FakePlayerEntity fake) { this.fake = fake; }

    public boolean isMimicMode() { return mimicMode; }

    public void triggerMimicUse() { mimicUseFlag = true; }
    public void triggerMimicAttack() { mimicAttackFlag = true; }

    /**
     * The target is dereferenced only when mimic is true, so passing null is allowed only when
     * turning the mode off; turning it off here clears just the mode, the target and the jump
     * edge.
     */
    public void setMimicMode(boolean mimic, ServerPlayer target) {
        mimicMode = mimic;
        mimicTargetUUID = mimic ? target.getUUID() : null;
        mimicPrevJump = false;
        if (mimic) {
            // Seeds the sneak edge from the player's current input, so a sneak key already held at
            // entry counts as pressed and releasing it will exit.
            mimicPrevShift = inputShift(target);
            // Stops pathfinding and zeroes movement and pending clicks, so nothing from before
            // mimic mode carries into the first tick.
            fake.navigation.stop();
            fake.zza = 0;
            fake.xxa = 0;
            mimicUseFlag = false;
            mimicAttackFlag = false;
            // Turns the player to the fake's facing and teleports them in place with those angles;
            // tick then copies the player's rotation back, so the fake starts from its own facing
            // without snapping.
            target.setYRot(fake.getYRot());
            target.setXRot(fake.getXRot());
            target.setYHeadRot(fake.getYRot());
            target.connection.teleport(target.getX(), target.getY(), target.getZ(),
                    fake.getYRot(), fake.getXRot());
        }
    }

    private boolean inputShift(ServerPlayer target) {
        // A player with no stored input counts as not sneaking.
        var input = PlayerInputStore.get(target.getUUID());
        return input != null && input.shift();
    }

    public ServerPlayer getMimicTarget() {
        // Returns null if there is no target, no level or server, or the player is offline.
        if (mimicTargetUUID == null || fake.level() == null || fake.level().getServer() == null) return null;
        return fake.level().getServer().getPlayerList().getPlayer(mimicTargetUUID);
    }

    // ========== 进入模仿 ==========

    public static boolean isPlayerControllingMimic(net.minecraft.server.MinecraftServer server, UUID playerUuid) {
        // Scans every online player for a fake whose controller is in mimic mode and resolves to
        // this UUID; the scan is linear in the player count, and a null server gives false.
        if (server == null) return false;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p instanceof FakePlayerEntity fp) {
                if (fp.getMimicController().isMimicMode()
                        && fp.getMimicController().getMimicTarget() != null
                        && fp.getMimicController().getMimicTarget().getUUID().equals(playerUuid)) return true;
            }
        }
        return false;
    }

    public static boolean enterMimic(net.minecraft.server.MinecraftServer server,
                                      FakePlayerEntity fake,
                                      ServerPlayer player) {
        // The checks run in this order, and the first one that fails sends its own message and
        // returns false without changing any state.
        MimicController controller = fake.getMimicController();
        if (PvpManager.hasPvpTargets(fake.getUUID())) {
            player.sendSystemMessage(Lang.t("fakeplayer.mimic.pvpActive",
                    Lang.aqua(fake.getGameProfile().name())));
            return false;
        }
        if (!FakePlayerConfig.enableMimic) {
            player.sendSystemMessage(Lang.t("fakeplayer.mimic.disabled",
                    Lang.white(fake.getGameProfile().name())));
            return false;
        }
        if (player.level().dimension() != fake.level().dimension()) {
            player.sendSystemMessage(Lang.t("fakeplayer.mimic.dimMismatch",
                    Lang.aqua(fake.getGameProfile().name())));
            return false;
        }
        // The range is the view distance in chunks times 16 blocks, measured only horizontally: a
        // view distance of 10 gives 160 blocks, so the squared X/Z distance is compared with 25600
        // and height is ignored.
        int viewDist = server.getPlayerList().getViewDistance();
        double range = viewDist * 16.0;
        double hDistSq = (player.getX() - fake.getX()) * (player.getX() - fake.getX())
                         + (player.getZ() - fake.getZ()) * (player.getZ() - fake.getZ());
        if (hDistSq > range * range) {
            player.sendSystemMessage(Lang.t("fakeplayer.mimic.outOfRange",
                    Lang.aqua(fake.getGameProfile().name())));
            return false;
        }
        if (controller.isMimicMode()) {
            ServerPlayer owner = controller.getMimicTarget();
            // The "already" message goes only when the same player is the current controller; any
            // other controller, or one who has gone offline, gets "occupied".
            if (owner != null && owner.getUUID().equals(player.getUUID()))
                player.sendSystemMessage(Lang.t("fakeplayer.mimic.already",
                        Lang.aqua(fake.getGameProfile().name())));
            else
                player.sendSystemMessage(Lang.t("fakeplayer.mimic.occupied",
                        Lang.aqua(fake.getGameProfile().name())));
            return false;
        }
        // A player may control only one fake at a time.
        if (isPlayerControllingMimic(server, player.getUUID())) {
            player.sendSystemMessage(Lang.t("fakeplayer.mimic.controllingOther",
                    Lang.aqua(fake.getGameProfile().name())));
            return false;
        }
        controller.setMimicMode(true, player);
        // The entry packet carries the fake's entity id; the exit packets carry the player's own
        // id.
        ServerPlayNetworking.send(player, new MimicPayload(fake.getId(), true));
        return true;
    }

    // ========== 退出模仿 ==========

    /** 重置所有模仿状态，不发网络包（在发包后调用） */
    private void resetMimicState() {
        mimicMode = false;
        mimicTargetUUID = null;
        fake.zza = 0;
        fake.xxa = 0;
        mimicPrevJump = false;
        mimicPrevShift = false;
        mimicUseFlag = false;
        mimicAttackFlag = false;
        // Also releases the fake's sneak, which the rest of this reset does not touch.
        fake.setShiftKeyDown(false);
    }

    public void forceExitMimic() {
        // Does nothing outside mimic mode, so repeated calls are harmless; an offline target gets
        // no packet or message, but the state is still reset.
        if (!mimicMode) return;
        ServerPlayer target = getMimicTarget();
        if (target != null) ServerPlayNetworking.send(target, new MimicPayload(target.getId(), false));
        if (target != null) target.sendSystemMessage(Lang.t("fakeplayer.mimic.exit", Lang.aqua(fake.getGameProfile().name())));
        resetMimicState();
    }

    /**
     * Works like forceExitMimic but sends the removal message, for use when the fake leaves the
     * world.
     */
    public void onRemove() {
        if (!mimicMode) return;
        ServerPlayer target = getMimicTarget();
        if (target != null) ServerPlayNetworking.send(target, new MimicPayload(target.getId(), false));
        if (target != null) target.sendSystemMessage(Lang.t("fakeplayer.mimic.exitRemoved", Lang.aqua(fake.getGameProfile().name())));
        resetMimicState();
    }

    public void tick() {
        if (!mimicMode) return;
        ServerPlayer target = getMimicTarget();
        // An offline or dead controller ends the mode silently; a packet is sent only if the
        // player object still exists.
        if (target == null || !target.isAlive()) {
            if (target != null) ServerPlayNetworking.send(target, new MimicPayload(target.getId(), false));
            resetMimicState();
        } else if (target.level().dimension() != fake.level().dimension()) {
            // The controller has changed dimension, so they get a message and an exit packet.
            target.sendSystemMessage(Lang.t("fakeplayer.mimic.exitDim", Lang.aqua(fake.getGameProfile().name())));
            ServerPlayNetworking.send(target, new MimicPayload(target.getId(), false));
            resetMimicState();
        } else {
            net.minecraft.world.entity.player.Input input = PlayerInputStore.get(target.getUUID());
            // 正在查看该假人的背包界面时不应退出模仿
            boolean viewingBackpack = target.containerMenu instanceof FakePlayerInventoryMenu m
                    && m.getContainer() instanceof FakePlayerInventoryContainer c
                    && c.fake == fake;
            // A missing input record counts as sneak up.
            boolean shiftDown = input != null && input.shift();
            // Exits on the falling edge of sneak: previous true and now false exits. While the
            // fake's backpack is open, that release falls through to the else branch and clears
            // mimicPrevShift, so closing the backpack later does not exit.
            if (!shiftDown && mimicPrevShift && !viewingBackpack) {
                // 潜行键从按下变为松开→退出模仿
                forceExitMimic();
            } else {
                // Stopped again on every tick so pathfinding cannot fight the player's input.
                fake.navigation.stop();
                // For example, forward 1 with backward 0 gives zza 1, and holding both gives 0;
                // left minus right works the same way for xxa.
                fake.zza = mimicForward - mimicBackward;
                fake.xxa = mimicLeft - mimicRight;
                fake.setYRot(target.getYRot());
                fake.setXRot(target.getXRot());
                fake.setYHeadRot(target.getYRot());

                // 跳跃：只在按下的瞬间触发，避免连续跳跃，并停止骑乘
                if (mimicJump && !mimicPrevJump) {
                    // The jump needs the fake to be on the ground, but dismounting happens on
                    // every fresh press.
                    if (fake.onGround()) fake.jumpFromGround();
                    fake.stopRiding();
                }
                // The edges are updated only in this branch, after they have been compared.
                mimicPrevJump = mimicJump;
                mimicPrevShift = shiftDown;

                // 右键：玩家按右键时假人使用一次物品
                if (mimicUseFlag) { mimicUseFlag = false; fake.behaviorUse.useOnce(); }
                // 左键：玩家按左键时假人攻击一次
                if (mimicAttackFlag) { mimicAttackFlag = false; fake.behaviorAttack.attackOnce(); }
            }
        }
    }
}
