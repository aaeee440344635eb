/*
 * Runs a server-side player that has no client. Spawning picks a level and UUID, registers the
 * entity in fakePlayersMap before the player list places it, then sends its modes to every real
 * player online. Each tick, targets update first, then either the mimic controller or the
 * behaviours and goals act, then navigation, then the mode flags are applied, and only then does
 * the vanilla player update run. Removal unregisters the entity, and during a shutdown it also
 * files a PendingSave under the fake's name. Death never removes the entity; it stands up again in
 * place.
 */
package com.mivalor.fakeplayer.patches;

import com.mivalor.fakeplayer.FakePlayerMod;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.players.OldUsersConverter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A server-side player with no client: joined through the player list on a connection with no
 * peer, it acts each tick through its behaviours, goals and move control, as its modes say.
 */
public class FakePlayerEntity extends ServerPlayer {

    /** Every fake player in the world, by UUID. */
    public static final Map<UUID, FakePlayerEntity> fakePlayersMap = new ConcurrentHashMap<>();
    /** Last state of the fake players removed while the server shut down, by name. */
    public static final Map<String, PendingSave> pendingSaveMap = new ConcurrentHashMap<>();
    /** Names being created right now. */
    public static final Set<String> spawning = ConcurrentHashMap.newKeySet();

    /**
     * Snapshot written by remove while the server is stopping. dimKey is the dimension key's
     * toString(), and gameMode is the mode's getName().
     */
    public record PendingSave(String dimKey, double x, double y, double z, double yaw, double pitch,
                              String gameMode, boolean flying) {}

    // ===== modes =====
    private boolean active, sneakMode, sprintMode, jumpMode, followMode, anchorMode, forwardMode;
    private boolean spectatorMode, spinMode, pickupMode, storageMode, tradeMode, trapMode, buildMode;
    private boolean woodcutMode, plantMode, farmMode, meleeMode, rangedMode, maceMode, defenseMode;
    private boolean autoEatMode, equipMode, autoRepairMode, attackMode, breakMode, useMode;
    private boolean bothHandsUseMode, fishingMode, emptySlotMode, emptySlot2Mode, emptySlot3Mode;
    /**
     * The two paused flags are kept apart from rangedMode and maceMode. manualEquipOff is
     * one-shot: consumeManualEquipOff reads it and clears it.
     */
    private boolean rangedPaused, macePaused, manualEquipOff;
    /**
     * A public field. Writing it directly skips setCrawlMode's immediate pose change. applyModes
     * still forces the swimming pose each tick while it is true, but nothing here stands the fake
     * up when it is set false this way.
     */
    public boolean crawlMode;
    public boolean strayskinsMode;
    public boolean pendingStrayskins;
    /** Held by melee, mace and ranged while they steer; path following waits meanwhile. */
    public boolean movementBlocked;

    /**
     * Only the UUID is kept. getFollowing resolves it through the player list on every call, so
     * the target is null while that player is offline and returns when they come back.
     */
    private UUID followingUUID;
    /**
     * Stays set until clearPendingPvp or setPendingPvp replaces it.
     */
    private UUID pendingPvp;
    /**
     * While it reports mimic mode, tick runs it in place of the behaviours and goals, and
     * applyModes leaves sneak, jump, forward and spin alone. remove also notifies it.
     */
    private final MimicController mimicController = new MimicController(this);

    // ===== acting parts =====
    public final FakePlayerMoveControl navigation = new FakePlayerMoveControl(this);
    /**
     * Ticked first in every tick, before the mimic controller or the behaviours run.
     */
    public final CombatTargetManager targetManager = new CombatTargetManager(this);
    /**
     * These four are held in fields so callers can reach them directly; the tests call
     * behaviorUse.useOnce, for example. The same instances are the ones inside behaviors, so each
     * still ticks only once per tick.
     */
    public final BehaviorUse behaviorUse = new BehaviorUse(this);
    public final BehaviorAttack behaviorAttack = new BehaviorAttack(this);
    public final BehaviorMace behaviorMace = new BehaviorMace(this);
    public final BehaviorRanged behaviorRanged = new BehaviorRanged(this);
    /**
     * List order is tick order. Equip, refill, totem, eat and repair run before the combat
     * behaviours, and spectator and strayskins run last. The list is immutable.
     */
    public final List<BehaviorBase> behaviors = List.of(
            new BehaviorEquip(this), new BehaviorAutoRefill(this), new BehaviorAutoTotem(this), new BehaviorAutoEat(this),
            new BehaviorAutoRepair(this), new BehaviorDefense(this), behaviorMace, behaviorRanged,
            new BehaviorMelee(this), behaviorAttack, new BehaviorBreak(this), behaviorUse,
            new BehaviorBuild(this), new BehaviorFarm(this), new BehaviorPlant(this),
            new BehaviorPickup(this), new BehaviorStorage(this), new BehaviorTrade(this),
            new BehaviorTrap(this), new BehaviorFishing(this), new BehaviorSpectator(this),
            new BehaviorStrayskins(this));
    /**
     * Priority order for tickGoals: a new goal is only chosen when none is running, and follow is
     * checked before wander.
     */
    private final List<FakePlayerGoal> goals = List.of(new FakePlayerGoalFollow(this), new FakePlayerGoalWander(this));
    /**
     * The goal that started most recently and has not been stopped, or null.
     */
    private FakePlayerGoal runningGoal;

    /**
     * Only builds the entity; spawn handles position, registration and joining.
     */
    public FakePlayerEntity(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation info) {
        super(server, level, profile, info);
    }

    // ===== spawning =====

    /** Spawns a new fake player; false when the world's limit of fake players is reached. */
    public static boolean createFake(String name, MinecraftServer server, Vec3 pos, double yaw, double pitch,
                                     ResourceKey<Level> dim, GameType gameType, boolean flying) {
        // The count includes fakes still in the middle of joining, since spawn registers them
        // before placeNewPlayer. With a limit of 3 and three fakes registered, this returns false
        // and nothing is created.
        if (fakePlayersMap.size() >= FakePlayerWorldConfig.maxFakePlayers) return false;
        spawn(name, server, pos, yaw, pitch, dim, gameType, flying);
        return true;
    }

    /** Brings back a saved fake player, whatever the limit; it is registered before this returns. */
    public static FakePlayerEntity restoreFake(String name, MinecraftServer server, Vec3 pos, double yaw, double pitch,
                                               ResourceKey<Level> dim, GameType gameType, boolean flying) {
        // No limit check here, so a restore can push the count above maxFakePlayers.
        return spawn(name, server, pos, yaw, pitch, dim, gameType, flying);
    }

    private static FakePlayerEntity spawn(String name, MinecraftServer server, Vec3 pos, double yaw, double pitch,
                                          ResourceKey<Level> dim, GameType gameType, boolean flying) {
        // An unknown or unloaded dimension falls back to the overworld.
        ServerLevel level = server.getLevel(dim);
        if (level == null) level = server.overworld();
        // Uses the UUID the server's user conversion finds for the name. Failing that, it uses the
        // offline UUID, which is derived from the name alone, so the same name always gets the
        // same UUID.
        UUID uuid = OldUsersConverter.convertMobOwnerIfNecessary(server, name);
        if (uuid == null) uuid = UUIDUtil.createOfflinePlayerUUID(name);
        GameProfile profile = new GameProfile(uuid, name);
        // Marks the name for isSpawningPlayer while the join is under way. The finally below
        // clears it whether the join returns or throws.
        spawning.add(name);
        try {
            FakePlayerEntity fake = new FakePlayerEntity(server, level, profile, ClientInformation.createDefault());
            // Sets position and rotation together. Head and body yaw are then set to match, so the
            // fake faces yaw from its first tick.
            fake.snapTo(pos.x, pos.y, pos.z, (float) yaw, (float) pitch);
            fake.setYHeadRot((float) yaw);
            fake.setYBodyRot((float) yaw);
            // Put in the map before joining, so anything that checks fakePlayersMap during
            // placeNewPlayer already sees this entity.
            fakePlayersMap.put(uuid, fake);
            // Joins through the normal player-list path over a connection with no remote end; the
            // cookie reports a latency of 0.
            server.getPlayerList().placeNewPlayer(new FakeClientConnection(PacketFlow.SERVERBOUND), fake,
                    new CommonListenerCookie(profile, 0, fake.clientInformation(), false));
            // Set after the join, so the requested mode is what the fake ends up in, whatever the
            // join set.
            fake.setGameMode(gameType);
            // Flying is only kept where the new mode allows flight. For example, flying=true in
            // survival gives false, while in creative it stays true.
            fake.getAbilities().flying = flying && fake.getAbilities().mayfly;
            // clients tell fake players apart by their modes: those online learn the new one's now
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                // Fakes are skipped because they have no client to receive the sync.
                if (!(p instanceof FakePlayerEntity)) FakePlayerMod.sendModesSync(p, fake);
            }
            return fake;
        } finally {
            spawning.remove(name);
        }
    }

    /**
     * True only between spawn adding the name and its finally removing it.
     */
    public static boolean isSpawningPlayer(String name) {
        return spawning.contains(name);
    }

    /**
     * Returns the live shared map, not a copy.
     */
    public static Map<UUID, FakePlayerEntity> getFakePlayers() {
        return fakePlayersMap;
    }

    /** Forgets all fake players and spawns in progress, as the server stops. */
    public static void clearRuntimeState() {
        // All three collections are static, so they outlive a server instance unless cleared. Any
        // pendingSaveMap entry not read before this call is lost.
        fakePlayersMap.clear();
        spawning.clear();
        pendingSaveMap.clear();
    }

    // ===== leaving =====

    /** Leaves the server with that reason, after the current tick's work (callers may be iterating the players). */
    public void kill(Component reason) {
        // Deferred to the server's task queue instead of disconnecting on the spot.
        server.execute(() -> {
            // A kill queued twice, or one for a fake that left in the meantime, does nothing.
            if (isRemoved()) return;
            // Goes through the connection's disconnect handling, the same route a real client
            // losing its link would take.
            connection.onDisconnect(new DisconnectionDetails(reason));
        });
    }

    @Override
    public void remove(RemovalReason reason) {
        // The vanilla removal runs first, then the mimic controller is told.
        super.remove(reason);
        getMimicController().onRemove();
        // The two-argument remove only deletes the entry if it still maps to this instance, and
        // only once. A second removal or a stale entity therefore writes no save. The save is only
        // written when the server is no longer running, so a normal leave during play records
        // nothing.
        if (fakePlayersMap.remove(getUUID(), this) && !server.isRunning()) {
            pendingSaveMap.put(getGameProfile().name(), new PendingSave(level().dimension().toString(),
                    getX(), getY(), getZ(), getYRot(), getXRot(), gameMode.getGameModeForPlayer().getName(),
                    getAbilities().flying));
        }
    }

    /**
     * Drops the whole inventory into the world from the fake's position.
     */
    public void dropAllInventory() {
        getInventory().dropAll();
    }

    // ===== death =====

    /** Whether a dying fake player drops what it carries is the world's death-drop setting. */
    @Override
    protected void dropEquipment(ServerLevel level) {
        // With enableDeathDrop false, the fake keeps its items through death.
        if (FakePlayerWorldConfig.enableDeathDrop) super.dropEquipment(level);
    }

    /** With no client to press respawn, the fake gets up again where it fell once the death animation is over. */
    @Override
    protected void tickDeath() {
        // deathTime counts the calls. The 1st to 19th return early, and the 20th (deathTime == 20)
        // revives the fake. The entity is never removed for dying, and position is left untouched.
        if (++deathTime < 20) return;
        deathTime = 0;
        dead = false;
        stopUsingItem();
        clearFire();
        fallDistance = 0;
        // A new FoodData restores hunger and saturation to their starting values.
        foodData = new FoodData();
        setHealth(getMaxHealth());
        setDeltaMovement(Vec3.ZERO);
        // Clears the dying pose set during death.
        setPose(Pose.STANDING);
    }

    // ===== ticking =====

    @Override
    public void tick() {
        // Forces hotbar slot 0 as the main hand at the start of every tick, whatever was selected
        // before.
        getInventory().setSelectedSlot(0);
        targetManager.tick();
        if (isMimicMode()) {
            mimicController.tick();
        } else {
            for (BehaviorBase b : behaviors) b.tick();
            tickGoals();
        }
        // Navigation runs after this tick's behaviours and goals.
        navigation.tick();
        // Runs after navigation, so the forward mode's check of navigation.isDone sees this tick's
        // state.
        applyModes();
        super.tick();
        // Vanilla ServerPlayer.tick does not run the full player update; for a connected player,
        // the connection calls doTick. A fake has no such caller, so it calls doTick itself.
        doTick();
    }

    private void tickGoals() {
        // A running goal keeps the slot as long as it can continue; lower or higher goals are not
        // re-checked meanwhile.
        if (runningGoal != null) {
            if (runningGoal.canContinueToUse()) {
                runningGoal.tick();
                return;
            }
            // Stopped and cleared before the search, so the same goal may be picked again right
            // away if canUse allows it.
            runningGoal.stop();
            runningGoal = null;
        }
        for (FakePlayerGoal goal : goals) {
            if (goal.canUse()) {
                runningGoal = goal;
                // A newly started goal is not ticked until the next call.
                goal.start();
                return;
            }
        }
    }

    /** What the movement modes hold each tick: sneak, crawl pose, sprint, jump, walking forward, turning. */
    private void applyModes() {
        boolean mimic = isMimicMode();
        // Mimic mode owns the shift key, so sneak mode only applies outside it.
        if (!mimic) setShiftKeyDown(sneakMode);
        // Reapplied every tick instead of once, so the swimming state and pose come back after
        // anything else resets them.
        if (crawlMode) {
            setSwimming(true);
            setPose(Pose.SWIMMING);
        }
        // Only switches sprinting on; setSprintMode(false) is what switches it off.
        if (sprintMode) setSprinting(true);
        // Set every tick, so entering mimic mode stops jumping right away.
        setJumping(jumpMode && !mimic);
        // Full forward input, but only while navigation is idle and no combat behaviour holds
        // movement. zza is not zeroed here when those conditions fail; setForwardMode(false) does
        // that.
        if (forwardMode && !mimic && navigation.isDone() && !movementBlocked) zza = 1.0f;
        if (spinMode && !mimic) {
            // Ten degrees a tick, so a full turn takes 36 ticks. The head follows the body.
            setYRot(getYRot() + 10.0f);
            setYHeadRot(getYRot());
        }
    }

    // ===== acting =====

    /** A player's melee hit on the entity; hitting a fireball or bullet knocks it away. A duel opponent it kills scores. */
    public boolean doHurtTarget(Entity target) {
        // Non-living targets count as 0 health before the blow.
        float before = target instanceof LivingEntity le ? le.getHealth() : 0;
        attack(target);
        // Scores only for a real player who was alive before the blow and dying after it, so one
        // hit scores at most once.
        if (target instanceof ServerPlayer p && !(p instanceof FakePlayerEntity) && before > 0 && p.isDeadOrDying()) scoreKill(this, p);
        // For a living target, the result is whether health fell, e.g. 20 to 14 gives true. For
        // anything else, it is whether the target is now removed.
        return target instanceof LivingEntity le ? le.getHealth() < before : target.isRemoved();
    }

    /** A kill between duel opponents counts for the killer. */
    private static void scoreKill(ServerPlayer killer, ServerPlayer victim) {
        // Scores only when PvpManager reports the two as duel opponents.
        if (PvpManager.isPvpOpponent(killer.getUUID(), victim.getUUID())) PvpManager.addPvpKill(killer.getUUID(), victim.getUUID());
    }

    @Override
    public void die(net.minecraft.world.damagesource.DamageSource source) {
        // Covers deaths of the fake itself, with real or fake killers. Real players killed by a
        // fake are scored in doHurtTarget instead.
        if (source.getEntity() instanceof ServerPlayer killer) scoreKill(killer, this);
        super.die(source);
    }

    public void lookAtPosition(double x, double y, double z) {
        // Yaw 0 faces +Z. A target 1 block along +X gives atan2(-1, 0) = -90 degrees.
        double dx = x - getX(), dy = y - getEyeY(), dz = z - getZ();
        double h = Math.sqrt(dx * dx + dz * dz);
        setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        // Pitch is negative when looking up. Flooring the horizontal distance at 0.001 keeps the
        // angle defined directly overhead: dy = 1 gives about -89.94.
        setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.max(h, 0.001))));
        setYHeadRot(getYRot());
    }

    /** Runs a command line as this fake player. */
    public void executeCommand(String command) {
        // Runs with the fake's own command source and permissions; a leading slash on the line is
        // accepted.
        server.getCommands().performPrefixedCommand(createCommandSourceStack(), command);
    }

    /** Someone online has this fake's backpack open. */
    public boolean isBackpackViewed() {
        // Checks every online player, fakes included, and compares the container's fake by
        // identity.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.containerMenu instanceof FakePlayerInventoryMenu m
                    && m.getContainer() instanceof FakePlayerInventoryContainer c && c.fake == this) return true;
        }
        return false;
    }

    // ===== mimic, following, duels =====

    public MimicController getMimicController() { return mimicController; }
    public boolean isMimicMode() { return mimicController.isMimicMode(); }

    public Player getFollowing() {
        // The player list includes fakes, so a fake can follow another fake.
        return followingUUID == null ? null : server.getPlayerList().getPlayer(followingUUID);
    }

    public UUID getFollowingUUID() { return followingUUID; }
    public void setFollowing(UUID uuid) { followingUUID = uuid; }

    public UUID getPendingPvp() { return pendingPvp; }
    public void setPendingPvp(UUID uuid) { pendingPvp = uuid; }
    public void clearPendingPvp() { pendingPvp = null; }
    /**
     * Asks PvpManager with this fake's UUID first and the other UUID second.
     */
    public boolean isPvpTarget(UUID uuid) { return PvpManager.isPvpTarget(getUUID(), uuid); }

    // ===== anchor =====

    public BlockPos getAnchorPos() {
        // Anchors are stored by profile name, not by UUID. With no anchor stored, the fake's
        // current block position is returned instead.
        FakePlayerAnchorConfig.AnchorData a = FakePlayerAnchorConfig.get(getGameProfile().name());
        return a != null ? new BlockPos(a.x, a.y, a.z) : blockPosition();
    }

    public String getAnchorDim() {
        FakePlayerAnchorConfig.AnchorData a = FakePlayerAnchorConfig.get(getGameProfile().name());
        // Uses the identifier form of the dimension, the same form setAnchorMode stores.
        return a != null ? a.dimension : level().dimension().identifier().toString();
    }

    /** On: the anchor is here, or, when one is kept already, the fake goes back to it. Off: the anchor is dropped. */
    public void setAnchorMode(boolean on) {
        anchorMode = on;
        String name = getGameProfile().name();
        FakePlayerAnchorConfig.AnchorData a = FakePlayerAnchorConfig.get(name);
        // Turning the mode off deletes the stored anchor, so the next time it is turned on, a new
        // anchor is taken where the fake stands.
        if (!on) {
            if (a != null) FakePlayerAnchorConfig.remove(name);
        } else if (a == null) {
            BlockPos p = blockPosition();
            FakePlayerAnchorConfig.put(name, new FakePlayerAnchorConfig.AnchorData(level().dimension().identifier().toString(), p.getX(), p.getY(), p.getZ()));
        } else {
            // Teleports into whichever level's identifier matches. If none matches, the fake stays
            // put. An anchor at 10, 64, -3 sends it to 10.5, 64, -2.5, the centre of the block.
            for (ServerLevel l : server.getAllLevels()) {
                if (l.dimension().identifier().toString().equals(a.dimension)) {
                    teleportTo(l, a.x + 0.5, a.y, a.z + 0.5, Set.of(), getYRot(), getXRot(), true);
                }
            }
        }
    }

    public boolean isAnchorMode() { return anchorMode; }

    // ===== equipment =====

    public void setManualEquipOff(boolean v) { manualEquipOff = v; }

    /**
     * Read and cleared together, so a second call returns false until setManualEquipOff(true) is
     * called again.
     */
    public boolean consumeManualEquipOff() {
        boolean v = manualEquipOff;
        manualEquipOff = false;
        return v;
    }

    // ===== mode flags =====

    public boolean isActive() { return active; }
    public void setActive(boolean v) { active = v; }

    public boolean isSneakMode() { return sneakMode; }
    /**
     * Applied at once as well as by applyModes on later ticks.
     */
    public void setSneakMode(boolean v) { sneakMode = v; setShiftKeyDown(v); }

    public boolean isCrawlMode() { return crawlMode; }

    /**
     * Both pose and swimming state change at once, so switching off stands the fake up without
     * waiting for a tick.
     */
    public void setCrawlMode(boolean v) {
        crawlMode = v;
        setSwimming(v);
        setPose(v ? Pose.SWIMMING : Pose.STANDING);
    }

    public boolean isSprintMode() { return sprintMode; }
    /**
     * Sprinting is switched immediately in both directions; applyModes only ever switches it on.
     */
    public void setSprintMode(boolean v) { sprintMode = v; setSprinting(v); }

    public boolean isJumpMode() { return jumpMode; }
    public void setJumpMode(boolean v) { jumpMode = v; }

    public boolean isFollowMode() { return followMode; }
    public void setFollowMode(boolean v) { followMode = v; }

    public boolean isForwardMode() { return forwardMode; }

    public void setForwardMode(boolean v) {
        // Only an on-to-off change zeroes zza. Turning off a mode that is already off leaves the
        // input alone.
        if (forwardMode && !v) zza = 0;
        forwardMode = v;
    }

    public boolean isSpectatorMode() { return spectatorMode; }
    public void setSpectatorMode(boolean v) { spectatorMode = v; }

    public boolean isSpinMode() { return spinMode; }
    public void setSpinMode(boolean v) { spinMode = v; }

    public boolean isPickupMode() { return pickupMode; }
    public void setPickupMode(boolean v) { pickupMode = v; }

    public boolean isStorageMode() { return storageMode; }
    public void setStorageMode(boolean v) { storageMode = v; }

    public boolean isTradeMode() { return tradeMode; }
    public void setTradeMode(boolean v) { tradeMode = v; }

    public boolean isTrapMode() { return trapMode; }
    public void setTrapMode(boolean v) { trapMode = v; }

    public boolean isBuildMode() { return buildMode; }
    public void setBuildMode(boolean v) { buildMode = v; }

    public boolean isWoodcutMode() { return woodcutMode; }
    public void setWoodcutMode(boolean v) { woodcutMode = v; }

    public boolean isPlantMode() { return plantMode; }
    public void setPlantMode(boolean v) { plantMode = v; }

    public boolean isFarmMode() { return farmMode; }
    public void setFarmMode(boolean v) { farmMode = v; }

    public boolean isMeleeMode() { return meleeMode; }
    public void setMeleeMode(boolean v) { meleeMode = v; }

    public boolean isRangedMode() { return rangedMode; }
    public void setRangedMode(boolean v) { rangedMode = v; }

    public boolean isRangedPaused() { return rangedPaused; }
    public void setRangedPaused(boolean v) { rangedPaused = v; }

    public boolean isMaceMode() { return maceMode; }
    public void setMaceMode(boolean v) { maceMode = v; }

    public boolean isMacePaused() { return macePaused; }
    public void setMacePaused(boolean v) { macePaused = v; }

    public boolean isDefenseMode() { return defenseMode; }
    public void setDefenseMode(boolean v) { defenseMode = v; }

    public boolean isAutoEatMode() { return autoEatMode; }
    public void setAutoEatMode(boolean v) { autoEatMode = v; }

    public boolean isEquipMode() { return equipMode; }
    public void setEquipMode(boolean v) { equipMode = v; }

    public boolean isAutoRepairMode() { return autoRepairMode; }
    public void setAutoRepairMode(boolean v) { autoRepairMode = v; }

    public boolean isAttackMode() { return attackMode; }
    public void setAttackMode(boolean v) { attackMode = v; }

    public boolean isBreakMode() { return breakMode; }
    public void setBreakMode(boolean v) { breakMode = v; }

    public boolean isUseMode() { return useMode; }
    public void setUseMode(boolean v) { useMode = v; }

    public boolean isBothHandsUseMode() { return bothHandsUseMode; }
    public void setBothHandsUseMode(boolean v) { bothHandsUseMode = v; }

    public boolean isFishingMode() { return fishingMode; }
    public void setFishingMode(boolean v) { fishingMode = v; }

    public boolean isEmptySlotMode() { return emptySlotMode; }
    public void setEmptySlotMode(boolean v) { emptySlotMode = v; }
    public void setEmptySlot2Mode(boolean v) { emptySlot2Mode = v; }
    public void setEmptySlot3Mode(boolean v) { emptySlot3Mode = v; }
}
