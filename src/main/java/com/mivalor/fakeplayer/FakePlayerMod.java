/*
 * Sets up the server side of a fake-player mod once the mod loads. Lifecycle hooks load settings
 * and saved fake players when the server starts, and save them before it stops. A tick hook
 * records each real player's input and spawns fakes that are waiting to be placed. Network
 * receivers let clients read or change world settings and toggle a fake's behaviour modes. Most
 * toggle receivers reply with sendModesSync so the client's view stays current. State is shared
 * through static fields of other classes, such as FakePlayerWorldConfig.maxFakePlayers,
 * PlayerCommand.pendingSpawns and the map returned by FakePlayerEntity.getFakePlayers().
 */
package com.mivalor.fakeplayer;

import com.mivalor.fakeplayer.commands.PlayerCommand;
import com.mivalor.fakeplayer.patches.CombatModePayload;
import com.mivalor.fakeplayer.patches.CombatTargetManager;
import com.mivalor.fakeplayer.patches.DeathDropPayload;
import com.mivalor.fakeplayer.patches.DeathDropSyncPayload;
import com.mivalor.fakeplayer.patches.FakePlayerAnchorConfig;
import com.mivalor.fakeplayer.patches.FakePlayerCountPayload;
import com.mivalor.fakeplayer.patches.FakePlayerCountSyncPayload;
import com.mivalor.fakeplayer.patches.FakePlayerEntity;
import com.mivalor.fakeplayer.patches.FakePlayerExitPayload;
import com.mivalor.fakeplayer.patches.FakePlayerInventoryContainer;
import com.mivalor.fakeplayer.patches.FakePlayerInventoryMenu;
import com.mivalor.fakeplayer.patches.FakePlayerPersistence;
import com.mivalor.fakeplayer.patches.FakePlayerWorldConfig;
import com.mivalor.fakeplayer.patches.MaxFakePlayersPayload;
import com.mivalor.fakeplayer.patches.MaxFakePlayersSyncPayload;
import com.mivalor.fakeplayer.patches.MimicAttackPayload;
import com.mivalor.fakeplayer.patches.MimicController;
import com.mivalor.fakeplayer.patches.MimicInventoryPayload;
import com.mivalor.fakeplayer.patches.MimicMovementPayload;
import com.mivalor.fakeplayer.patches.MimicPayload;
import com.mivalor.fakeplayer.patches.MimicUsePayload;
import com.mivalor.fakeplayer.patches.PlayerInputStore;
import com.mivalor.fakeplayer.patches.PvpManager;
import com.mivalor.fakeplayer.patches.PvpPayload;
import com.mivalor.fakeplayer.patches.SortPayload;
import com.mivalor.fakeplayer.patches.SyncModesS2CPayload;
import com.mivalor.fakeplayer.patches.ToggleModePayload;
import com.mivalor.fakeplayer.patches.TradeCheckPayload;
import com.mivalor.fakeplayer.patches.TradeCheckRegistry;
import com.mivalor.fakeplayer.patches.TradeCheckSyncPayload;
import com.mivalor.fakeplayer.patches.XpExtractPayload;
import com.mivalor.fakeplayer.utils.Lang;
import com.mojang.brigadier.CommandDispatcher;

import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric entry point; all of its work happens in onInitialize, which only registers callbacks, and
 * those callbacks run later on server events, ticks and incoming packets.
 */
public class FakePlayerMod implements ModInitializer {

    /**
     * Shared logger under the name "fakeplayer", public and static so other classes can log to the
     * same channel.
     */
    public static final Logger LOG = LoggerFactory.getLogger("fakeplayer");

    @Override
    public void onInitialize() {
        LOG.info("FakePlayer buddy mod loaded!");
        // Global mod config is loaded at init, before any server exists; per-world settings are
        // loaded later in SERVER_STARTED, once the world's save path is known.
        FakePlayerConfig.load();

        CommandRegistrationCallback.EVENT.register(this::registerCommands);

        // Only attacks by real players are recorded, so a fake's own hits never mark targets.
        // Returning PASS leaves the vanilla attack and other listeners unaffected.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (!(player instanceof FakePlayerEntity)) {
                CombatTargetManager.markPlayerAttack(world, entity);
            }
            return InteractionResult.PASS;
        });

        // A newly joined client knows nothing of the fakes already present, so it gets one mode
        // snapshot per fake currently in the map.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            for (FakePlayerEntity fake : FakePlayerEntity.getFakePlayers().values()) {
                sendModesSync(handler.player, fake);
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                // Stores each real player's latest client input under their UUID every tick, so
                // the stored value is at most one tick old. Fakes are skipped so their own input
                // never overwrites a real entry.
                if (!(p instanceof FakePlayerEntity)) PlayerInputStore.put(p.getUUID(), p.getLastClientInput());
            }
            // An explicit iterator is used so entries can be removed while looping without a
            // ConcurrentModificationException.
            var iter = PlayerCommand.pendingSpawns.entrySet().iterator();
            while (iter.hasNext()) {
                var e = iter.next();
                PlayerCommand.PendingSpawn pending = e.getValue();
                ServerPlayer requester = server.getPlayerList().getPlayer(pending.requester());
                // A request whose player has left or died is dropped without spawning anything.
                if (requester == null || !requester.isAlive()) {
                    iter.remove();
                    continue;
                }
                // Wait until the requester has stepped off the spawn position
                if (requester.distanceToSqr(pending.pos()) <= 1.0) continue;
                // The map key is passed as the fake's identity. The entry is removed on either
                // result; when createFake returns false, the requester is told the current maximum
                // instead.
                if (FakePlayerEntity.createFake(e.getKey(), server, pending.pos(),
                        pending.yaw(), pending.pitch(), pending.dim(), GameType.SURVIVAL, false)) {
                    iter.remove();
                } else {
                    iter.remove();
                    requester.sendSystemMessage(Lang.t("fakeplayer.spawn.maxLimit", Lang.white(FakePlayerWorldConfig.maxFakePlayers)));
                }
            }
        });

        // Each save path is set before its load so the file is read from this world's folder. The
        // fake map and pending spawns are cleared before persistence loads because they are static
        // and would otherwise keep entries from an earlier server run in the same JVM.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            FakePlayerAnchorConfig.setSavePath(server);
            FakePlayerAnchorConfig.load();
            FakePlayerEntity.getFakePlayers().clear();
            PlayerCommand.pendingSpawns.clear();
            FakePlayerPersistence.loadFakePlayers(server);
            FakePlayerPersistence.loadAllBehaviorFlags(server);
            TradeCheckRegistry.setSavePath(server);
            TradeCheckRegistry.load();
            FakePlayerWorldConfig.setSavePath(server);
            FakePlayerWorldConfig.load();
        });

        // All saves run first, while fakes and settings are still in memory. Only after that are
        // the static PvP, spawn, combat-mark, input and fake runtime state cleared, so the next
        // server start in this process begins empty.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            FakePlayerPersistence.saveAllBehaviorFlags(server);
            FakePlayerPersistence.saveFakePlayers(server);
            TradeCheckRegistry.save();
            FakePlayerWorldConfig.save();
            FakePlayerAnchorConfig.save();

            PvpManager.pvpTargets.clear();
            PvpManager.pvpKills.clear();
            PlayerCommand.pendingSpawns.clear();
            CombatTargetManager.clearMarks();
            PlayerInputStore.clear();
            FakePlayerEntity.clearRuntimeState();
        });

        // Each payload type and its codec must be registered before a receiver is attached to it
        // or a packet of it is sent. Serverbound types are ones clients send; clientbound types
        // are replies or syncs.
        PayloadTypeRegistry.serverboundPlay().register(TradeCheckPayload.TYPE, TradeCheckPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TradeCheckSyncPayload.TYPE, TradeCheckSyncPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(MimicPayload.TYPE, MimicPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SyncModesS2CPayload.TYPE, SyncModesS2CPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(MimicInventoryPayload.TYPE, MimicInventoryPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(DeathDropPayload.TYPE, DeathDropPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(DeathDropSyncPayload.TYPE, DeathDropSyncPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(MaxFakePlayersPayload.TYPE, MaxFakePlayersPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(MaxFakePlayersSyncPayload.TYPE, MaxFakePlayersSyncPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(FakePlayerCountPayload.TYPE, FakePlayerCountPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(FakePlayerCountSyncPayload.TYPE, FakePlayerCountSyncPayload.CODEC);

        // Only a packet with request set gets an answer: the number of fakes currently in the map.
        // Any other packet is ignored.
        ServerPlayNetworking.registerGlobalReceiver(FakePlayerCountPayload.TYPE, (payload, context) -> {
            if (payload.request()) {
                context.responseSender().sendPacket(new FakePlayerCountSyncPayload(FakePlayerEntity.getFakePlayers().size()));
            }
        });

        // A request just reads the limit back. A change needs operator status; a refused change
        // still gets the current value back, so the client's shown value resets to the real one.
        ServerPlayNetworking.registerGlobalReceiver(MaxFakePlayersPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            if (payload.request()) {
                context.responseSender().sendPacket(new MaxFakePlayersSyncPayload(FakePlayerWorldConfig.maxFakePlayers));
                return;
            }
            if (!player.level().getServer().getPlayerList().isOp(player.nameAndId())) {
                player.sendSystemMessage(Lang.t("fakeplayer.admin.noPermMax"));
                context.responseSender().sendPacket(new MaxFakePlayersSyncPayload(FakePlayerWorldConfig.maxFakePlayers));
                return;
            }
            // Negative input is clamped to zero, so -3 stores 0. The new value is saved at once,
            // announced to everyone, and echoed to the sender.
            FakePlayerWorldConfig.maxFakePlayers = Math.max(0, payload.value());
            FakePlayerWorldConfig.save();
            player.level().getServer().getPlayerList().broadcastSystemMessage(
                    Lang.t("fakeplayer.admin.maxSet", Lang.white(FakePlayerWorldConfig.maxFakePlayers)), false);
            context.responseSender().sendPacket(new MaxFakePlayersSyncPayload(FakePlayerWorldConfig.maxFakePlayers));
        });

        // Follows the same read, permission check and write pattern as the limit above. The
        // broadcast names the operator who made the change, and the new state is echoed back.
        ServerPlayNetworking.registerGlobalReceiver(DeathDropPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            if (payload.request()) {
                context.responseSender().sendPacket(new DeathDropSyncPayload(FakePlayerWorldConfig.enableDeathDrop));
                return;
            }
            if (!player.level().getServer().getPlayerList().isOp(player.nameAndId())) {
                player.sendSystemMessage(Lang.t("fakeplayer.admin.noPermDrop"));
                context.responseSender().sendPacket(new DeathDropSyncPayload(FakePlayerWorldConfig.enableDeathDrop));
                return;
            }
            FakePlayerWorldConfig.enableDeathDrop = payload.enable();
            FakePlayerWorldConfig.save();
            player.level().getServer().getPlayerList().broadcastSystemMessage(
                    Lang.t("fakeplayer.admin.dropSet",
                            Lang.t(payload.enable() ? "fakeplayer.admin.dropOn" : "fakeplayer.admin.dropOff"),
                            Lang.white(player.getGameProfile().name())),
                    false);
            context.responseSender().sendPacket(new DeathDropSyncPayload(FakePlayerWorldConfig.enableDeathDrop));
        });

        ServerPlayNetworking.registerGlobalReceiver(TradeCheckPayload.TYPE, (payload, context) -> {
            String key = payload.key();
            // The key "__SYNC__" is reserved as a read request and returns the whole registry. Any
            // other key is toggled in place, and no reply is sent.
            if ("__SYNC__".equals(key)) {
                context.responseSender().sendPacket(new TradeCheckSyncPayload(TradeCheckRegistry.getAll()));
            } else {
                TradeCheckRegistry.toggle(key);
            }
        });

        PayloadTypeRegistry.serverboundPlay().register(MimicUsePayload.TYPE, MimicUsePayload.CODEC);
        // Fakes sending this are ignored. The first fake in mimic mode whose target is this exact
        // player object repeats the use action, and the break means only one fake reacts even if
        // several mimic the same player.
        ServerPlayNetworking.registerGlobalReceiver(MimicUsePayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            if (player instanceof FakePlayerEntity) return;
            for (FakePlayerEntity fake : FakePlayerEntity.getFakePlayers().values()) {
                if (fake.isMimicMode() && fake.getMimicController().getMimicTarget() == player) {
                    fake.getMimicController().triggerMimicUse();
                    break;
                }
            }
        });

        PayloadTypeRegistry.serverboundPlay().register(MimicAttackPayload.TYPE, MimicAttackPayload.CODEC);
        // Works like the use receiver above but repeats an attack. It relies on the same identity
        // comparison with the sender and stops at the first match.
        ServerPlayNetworking.registerGlobalReceiver(MimicAttackPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            if (player instanceof FakePlayerEntity) return;
            for (FakePlayerEntity fake : FakePlayerEntity.getFakePlayers().values()) {
                if (fake.isMimicMode() && fake.getMimicController().getMimicTarget() == player) {
                    fake.getMimicController().triggerMimicAttack();
                    break;
                }
            }
        });

        PayloadTypeRegistry.serverboundPlay().register(ToggleModePayload.TYPE, ToggleModePayload.CODEC);
        // The fake is looked up by entity network id in the sender's own level; a missing id or a
        // non-fake entity ends the handler silently. Each mode number from 1 to 18 flips one flag
        // and reports the new state. Any other number changes nothing but still triggers the sync
        // at the end.
        ServerPlayNetworking.registerGlobalReceiver(ToggleModePayload.TYPE, (payload, context) -> {
            ServerLevel level = context.player().level();
            Entity entity = level.getEntity(payload.fakeEntityId());
            if (!(entity instanceof FakePlayerEntity fake)) return;

            switch (payload.mode()) {
                // Sneak mode also sets the shift-key state, so the fake's pose changes along with
                // the flag.
                case 1 -> { boolean v = !fake.isSneakMode(); fake.setSneakMode(v); fake.setShiftKeyDown(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.sneak", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                case 2 -> { boolean v = !fake.isCrawlMode(); fake.setCrawlMode(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.crawl", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                case 3 -> { boolean v = !fake.isSprintMode(); fake.setSprintMode(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.sprint", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                case 4 -> { boolean v = !fake.isJumpMode(); fake.setJumpMode(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.jump", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                case 5 -> { boolean v = !fake.isActive(); fake.setActive(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.active", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                // Turning follow on makes the sender the fake's leader by UUID; turning it off
                // clears the leader to null.
                case 6 -> { boolean v = !fake.isFollowMode(); fake.setFollowMode(v); fake.setFollowing(v ? context.player().getUUID() : null); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.follow", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                // The anchor message uses the fake's stored anchor position and dimension rather
                // than the generic toggle text. The translation key is built by swapping ':' for
                // '.', so "minecraft:overworld" becomes "fakeplayer.dim.minecraft.overworld", and
                // the raw dimension string is passed as the translation argument.
                case 7 -> { boolean v = !fake.isAnchorMode(); fake.setAnchorMode(v);
                    BlockPos ap = fake.getAnchorPos(); String dim = fake.getAnchorDim();
                    String dimKey = "fakeplayer.dim." + dim.replace(':', '.'); MutableComponent dimName = Component.translatable(dimKey, dim);
                    if (v) context.player().sendSystemMessage(Lang.t("fakeplayer.anchor.on", Lang.aqua(fake.getGameProfile().name()), Lang.yellow(dimName), Lang.yellow(ap.getX()), Lang.yellow(ap.getY()), Lang.yellow(ap.getZ())));
                    else context.player().sendSystemMessage(Lang.t("fakeplayer.anchor.off", Lang.aqua(fake.getGameProfile().name()))); }
                case 8 -> { boolean v = !fake.isForwardMode(); fake.setForwardMode(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.forward", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                case 9 -> { boolean v = !fake.isSpectatorMode(); fake.setSpectatorMode(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.spectator", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                case 10 -> { boolean v = !fake.isSpinMode(); fake.setSpinMode(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.spin", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                case 11 -> { boolean v = !fake.isPickupMode(); fake.setPickupMode(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.pickup", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                case 12 -> { boolean v = !fake.isStorageMode(); fake.setStorageMode(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.storage", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                case 13 -> { boolean v = !fake.isTradeMode(); fake.setTradeMode(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.trade", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                case 14 -> { boolean v = !fake.isTrapMode(); fake.setTrapMode(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.trap", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                case 15 -> { boolean v = !fake.isBuildMode(); fake.setBuildMode(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.build", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                case 16 -> { boolean v = !fake.isWoodcutMode(); fake.setWoodcutMode(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.woodcut", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                case 17 -> { boolean v = !fake.isPlantMode(); fake.setPlantMode(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.plant", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
                case 18 -> { boolean v = !fake.isFarmMode(); fake.setFarmMode(v); context.player().sendSystemMessage(modeToggleMsg(fake, "fakeplayer.gui.farm", "fakeplayer.state.on", "fakeplayer.state.off", v)); }
            }
            // Runs after every case, so the sender's client shows the fake's new flags, health,
            // food, level and armor.
            sendModesSync(context.player(), fake);
        });

        PayloadTypeRegistry.serverboundPlay().register(CombatModePayload.TYPE, CombatModePayload.CODEC);
        // "On" turns on movement, melee, defense, eating, equipping and repair. It also turns off
        // attack, break, use, both-hands use, build and fishing. "Off" switches every listed
        // behaviour off, including anchor, follow and the slot modes, so the fake is left fully
        // idle.
        ServerPlayNetworking.registerGlobalReceiver(CombatModePayload.TYPE, (payload, context) -> {
            ServerLevel level = context.player().level();
            Entity entity = level.getEntity(payload.fakeEntityId());
            if (!(entity instanceof FakePlayerEntity fake)) return;
            boolean v = payload.on();
            if (v) {
                fake.setActive(true); fake.setSprintMode(true); fake.setJumpMode(true);
                fake.setMeleeMode(true); fake.setDefenseMode(true);
                fake.setAutoEatMode(true); fake.setEquipMode(true); fake.setAutoRepairMode(true);
                fake.setAttackMode(false); fake.setBreakMode(false); fake.setUseMode(false); fake.setBothHandsUseMode(false);
                fake.setBuildMode(false); fake.setFishingMode(false);
            } else {
                fake.setActive(false); fake.setSneakMode(false); fake.setCrawlMode(false); fake.setSprintMode(false);
                fake.setPickupMode(false); fake.setFollowMode(false); fake.setStorageMode(false);
                fake.setTradeMode(false); fake.setSpectatorMode(false); fake.setAttackMode(false);
                fake.setBreakMode(false); fake.setUseMode(false); fake.setBothHandsUseMode(false);
                fake.setMeleeMode(false); fake.setRangedMode(false); fake.setRangedPaused(false);
                fake.setDefenseMode(false); fake.setMaceMode(false); fake.setMacePaused(false);
                fake.setFishingMode(false); fake.setEquipMode(false); fake.setBuildMode(false);
                fake.setAutoEatMode(false); fake.setAutoRepairMode(false);
                fake.setTrapMode(false); fake.setFarmMode(false); fake.setAnchorMode(false);
                fake.setEmptySlotMode(false); fake.setEmptySlot2Mode(false); fake.setEmptySlot3Mode(false);
                fake.setJumpMode(false); fake.setForwardMode(false); fake.setSpinMode(false);
                fake.setPlantMode(false); fake.setWoodcutMode(false);
            }
            sendModesSync(context.player(), fake);
            context.player().sendSystemMessage(Lang.t(v ? "fakeplayer.combat.toggle" : "fakeplayer.combat.toggleOff", Lang.aqua(fake.getGameProfile().name())));
        });

        PayloadTypeRegistry.serverboundPlay().register(XpExtractPayload.TYPE, XpExtractPayload.CODEC);
        // When toFake is set the orbs appear at the fake's own position, otherwise at the sender.
        // The message reports which of the two was chosen.
        ServerPlayNetworking.registerGlobalReceiver(XpExtractPayload.TYPE, (payload, context) -> {
            ServerLevel level = context.player().level();
            Entity entity = level.getEntity(payload.fakeEntityId());
            if (!(entity instanceof FakePlayerEntity fake)) return;
            extractXp(fake, payload.toFake() ? fake : context.player());
            context.player().sendSystemMessage(Lang.t("fakeplayer.xp.extract", Lang.aqua(fake.getGameProfile().name()), Lang.t(payload.toFake() ? "fakeplayer.xp.toFake" : "fakeplayer.xp.toPlayer")));
        });

        PayloadTypeRegistry.serverboundPlay().register(SortPayload.TYPE, SortPayload.CODEC);
        // Action 1 drops the whole inventory and returns. Any other action sorts the container of
        // the menu the sender has open, and only when that menu is a fake-inventory view.
        // broadcastChanges then pushes the new slot contents to the client.
        ServerPlayNetworking.registerGlobalReceiver(SortPayload.TYPE, (payload, context) -> {
            ServerLevel level = context.player().level();
            Entity entity = level.getEntity(payload.fakeEntityId());
            if (!(entity instanceof FakePlayerEntity fake)) return;
            if (payload.action() == 1) { fake.dropAllInventory(); return; }
            ServerPlayer p = context.player();
            if (p.containerMenu instanceof FakePlayerInventoryMenu m && m.getContainer() instanceof FakePlayerInventoryContainer c) {
                c.sort();
                p.containerMenu.broadcastChanges();
            }
        });

        PayloadTypeRegistry.serverboundPlay().register(PvpPayload.TYPE, PvpPayload.CODEC);
        // Starting PvP is refused if either the sender or the fake is in creative mode. Stopping
        // cancels the sender's fights and uses the returned names: an empty result means there was
        // nothing to stop, and otherwise the end is announced to all players.
        ServerPlayNetworking.registerGlobalReceiver(PvpPayload.TYPE, (payload, context) -> {
            ServerLevel level = context.player().level();
            Entity entity = level.getEntity(payload.fakeEntityId());
            if (!(entity instanceof FakePlayerEntity fake)) return;
            ServerPlayer sender = context.player();
            if (payload.on()) {
                if (sender.isCreative() || fake.isCreative()) {
                    sender.sendSystemMessage(Lang.t("fakeplayer.pvp.creative"));
                    return;
                }
                PlayerCommand.startPvp(level.getServer(), fake, sender);
            } else {
                StringBuilder names = PlayerCommand.cancelPvp(level.getServer(), sender);
                if (names.isEmpty()) {
                    sender.sendSystemMessage(Lang.t("fakeplayer.pvp.noOngoing"));
                } else {
                    level.getServer().getPlayerList().broadcastSystemMessage(
                            Lang.t("fakeplayer.pvp.allTerminated", Lang.aqua(names.toString())), false);
                }
            }
        });

        PayloadTypeRegistry.serverboundPlay().register(MimicMovementPayload.TYPE, MimicMovementPayload.CODEC);
        // Copies the sender's five movement keys into the controller of the first fake mimicking
        // them. The break limits the update to that one fake, and fakes sending the packet are
        // ignored.
        ServerPlayNetworking.registerGlobalReceiver(MimicMovementPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            if (player instanceof FakePlayerEntity) return;
            for (FakePlayerEntity fake : FakePlayerEntity.getFakePlayers().values()) {
                if (!fake.isMimicMode() || fake.getMimicController().getMimicTarget() != player) continue;
                MimicController controller = fake.getMimicController();
                controller.mimicForward = payload.forward();
                controller.mimicBackward = payload.backward();
                controller.mimicLeft = payload.left();
                controller.mimicRight = payload.right();
                controller.mimicJump = payload.jump();
                break;
            }
        });

        PayloadTypeRegistry.serverboundPlay().register(FakePlayerExitPayload.TYPE, FakePlayerExitPayload.CODEC);
        // With save set, the fake's behaviour flags are saved and then the whole fake list is
        // written, before the fake is removed. The fake is killed with an exit reason whether or
        // not it was saved.
        ServerPlayNetworking.registerGlobalReceiver(FakePlayerExitPayload.TYPE, (payload, context) -> {
            ServerLevel level = context.player().level();
            Entity entity = level.getEntity(payload.fakeEntityId());
            if (!(entity instanceof FakePlayerEntity fake)) return;
            if (payload.save()) {
                MinecraftServer server = level.getServer();
                if (server != null) {
                    FakePlayerPersistence.saveBehaviorFlags(server, fake);
                    FakePlayerPersistence.saveFakePlayers(server);
                }
                context.player().sendSystemMessage(Lang.t("fakeplayer.exit.saved", Lang.aqua(fake.getGameProfile().name())));
            }
            fake.kill(Lang.t("fakeplayer.kill.exitReason", Lang.white(fake.getGameProfile().name())));
        });

        // The payload type was registered with the others above. The handler opens a backpack view
        // of the inventory of the first fake mimicking this player. The player's current item use
        // is stopped first, before the menu opens.
        ServerPlayNetworking.registerGlobalReceiver(MimicInventoryPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            if (player.level().isClientSide()) return;
            for (FakePlayerEntity fake : FakePlayerEntity.getFakePlayers().values()) {
                if (fake.isMimicMode() && fake.getMimicController().getMimicTarget() == player) {
                    player.stopUsingItem();
                    player.openMenu(new SimpleMenuProvider(
                            (id, inv, p) -> new FakePlayerInventoryMenu(id, inv, new FakePlayerInventoryContainer(fake)),
                            Lang.t("fakeplayer.backpack.title", fake.getGameProfile().name())
                    ));
                    break;
                }
            }
        });

        // The disconnect event may fire off the main thread, so the work is queued on the server
        // thread. Pending PvP is cleared when the leaver is a fake, and then any PvP involving the
        // leaver's UUID is ended.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                server.execute(() -> {
                    ServerPlayer leftPlayer = handler.getPlayer();
                    if (leftPlayer == null) return;
                    UUID leftUuid = leftPlayer.getUUID();
                    String leftName = leftPlayer.getGameProfile().name();
                    if (leftPlayer instanceof FakePlayerEntity fp) {
                        fp.clearPendingPvp();
                    }
                    PvpManager.endPvpFor(server, leftUuid, leftName);
                })
        );
    }

    /**
     * Sends one client a snapshot of a fake, keyed by entity id: the mode flags followed by
     * health, max health, food level, experience level and armor value. It is called on join,
     * after each mode toggle and after a combat switch.
     */
    public static void sendModesSync(ServerPlayer target, FakePlayerEntity fake) {
        ServerPlayNetworking.send(target, new SyncModesS2CPayload(
                fake.getId(), fake.isSneakMode(), fake.isCrawlMode(), fake.isSprintMode(),
                fake.isActive(), fake.isFollowMode(), fake.isStorageMode(), fake.isTradeMode(),
                fake.isSpectatorMode(), fake.isPickupMode(), fake.isTrapMode(),
                fake.isBuildMode(), fake.isFarmMode(), fake.isAnchorMode(), fake.isFishingMode(),
                fake.isSpinMode(), fake.isPlantMode(), fake.isWoodcutMode(),
                fake.getHealth(), fake.getMaxHealth(), fake.getFoodData().getFoodLevel(),
                fake.experienceLevel, fake.getArmorValue()
        ));
    }

    /**
     * Adds the mod's commands each time the dispatcher is built; the build context is passed
     * along, and the selection is not used.
     */
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher,
                                CommandBuildContext commandBuildContext,
                                Commands.CommandSelection environment) {
        PlayerCommand.register(dispatcher, commandBuildContext);
    }

    /**
     * Adds up the XP for every full level below the current one, plus the fraction of the current
     * level, then spawns that total as orbs at the target's position and sets all three of the
     * fake's XP fields to zero. For level 2 at progress 0.5: 7 + 9 = 16, plus (int)(0.5 × 11) = 5,
     * giving 21. Each orb's value is subtracted until nothing remains, and a total of zero or less
     * spawns nothing.
     */
    private static void extractXp(FakePlayerEntity fake, Player target) {
        int total = 0;
        for (int l = 0; l < fake.experienceLevel; l++) total += xpForLevel(l);
        total += (int) (fake.experienceProgress * xpForLevel(fake.experienceLevel));
        if (total <= 0) return;
        int xp = total;
        while (xp > 0) {
            int orbValue = ExperienceOrb.getExperienceValue(xp);
            xp -= orbValue;
            fake.level().addFreshEntity(new ExperienceOrb(fake.level(), target.getX(), target.getY(), target.getZ(), orbValue));
        }
        fake.experienceLevel = 0;
        fake.experienceProgress = 0.0F;
        fake.totalExperience = 0;
    }

    /**
     * Returns the XP needed to go from this level to the next, using three linear ranges. Level 0
     * needs 7 and level 15 needs 37; level 16 needs 42 and level 30 needs 112; level 31 needs 121.
     */
    private static int xpForLevel(int level) {
        if (level < 16) return 2 * level + 7;
        if (level < 31) return 5 * level - 38;
        return 9 * level - 158;
    }

    /**
     * Builds the toggle report in one of two templates: the mode name and state are green when on
     * and yellow when off. Only onKey is read when on and only offKey when off.
     */
    private static Component modeToggleMsg(FakePlayerEntity fake, String nameKey, String onKey, String offKey, boolean on) {
        return Lang.t(
                on ? "fakeplayer.toggle.mode" : "fakeplayer.toggle.modeOff",
                Lang.aqua(fake.getGameProfile().name()),
                on ? Lang.green(Lang.t(nameKey)) : Lang.yellow(Lang.t(nameKey)),
                on ? Lang.green(Lang.t(onKey)) : Lang.yellow(Lang.t(offKey))
        );
    }
}
