/*
 * Registers two Brigadier command trees, /0 for acting on one named fake player and /00 for acting
 * on all of them, and implements each branch as a static handler. Handlers read the command
 * source, scan the server's player list for FakePlayerEntity instances, then switch their
 * behaviour flags or call PvpManager and report through Lang and Messenger. Spawning is deferred:
 * queueSpawn validates a name and stores a PendingSpawn in the shared concurrent map keyed by that
 * name. Duels go through startPvp, which marks fake participants with a pending-PVP id, counts
 * down five seconds on a scheduler thread that hands each step to the server thread, and registers
 * mutual targets only if the marks survive. Most handlers need a player as the source and return 0
 * otherwise.
 */
package com.mivalor.fakeplayer.commands;

import com.mivalor.fakeplayer.patches.FakePlayerEntity;
import com.mivalor.fakeplayer.patches.MimicController;
import com.mivalor.fakeplayer.patches.PvpManager;
import com.mivalor.fakeplayer.utils.Lang;
import com.mivalor.fakeplayer.utils.Messenger;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.OldUsersConverter;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 假玩家指令注册.
 */
public class PlayerCommand {

    /** 延迟生成映射：玩家名 → 待生成信息. */
    public static final Map<String, PendingSpawn> pendingSpawns = new ConcurrentHashMap<>();

    private static final double SPAWN_EXIT_DIST = 1.0;

    /**
     * Rotation is stored as yaw then pitch, taken from the source rotation's y and x components
     * respectively; requester is the UUID of the player who queued the spawn, and dim is the
     * dimension key of the level they stood in.
     */
    public record PendingSpawn(UUID requester, Vec3 pos, double yaw, double pitch,
                               ResourceKey<Level> dim) {}

    /**
     * Both roots are registered on every call. Under /0 the word argument "player" and the literal
     * subcommands decide the handler: "/0 A pvp" duels the sender, "/0 A pvp B" duels B, and "/0 A
     * pvp no" and "/0 A pvp B no" cancel. Brigadier tries a matching literal before an argument,
     * so the word "no" after pvp always selects the cancel branch and can never be read as a
     * target name. Bare /00 runs combatAll.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                 CommandBuildContext commandBuildContext) {

        /* ====== /0 命令 ====== */
        dispatcher.register(
            Commands.literal("0")
                /* 无参：/0 → 自动取名生成 */
                .executes(PlayerCommand::spawnWithNumberedName)
                /* /0 <name> */
                .then(Commands.argument("player", StringArgumentType.word())
                    .suggests(FAKE_PLAYER_SUGGESTIONS)
                    .executes(PlayerCommand::spawn)
                    .then(Commands.literal("pvp")
                        .executes(PlayerCommand::pvp)
                        .then(Commands.literal("no").executes(PlayerCommand::pvpCancel))
                        .then(Commands.argument("target", StringArgumentType.word())
                            .suggests(FAKE_PLAYER_SUGGESTIONS)
                            .executes(PlayerCommand::pvp)
                            .then(Commands.literal("no").executes(PlayerCommand::pvpCancelBetween))))
                    .then(Commands.literal("look").executes(PlayerCommand::look))
                    .then(Commands.literal("mimic").executes(PlayerCommand::mimic))
                    .then(Commands.literal("clear").executes(PlayerCommand::remove))
                    .then(Commands.literal("tp").executes(PlayerCommand::teleport))
                )
        );

        /* ====== /00 命令 ====== */
        dispatcher.register(Commands.literal("00")
            .executes(PlayerCommand::combatAll)
            .then(Commands.literal("help").executes(PlayerCommand::help))
            .then(Commands.literal("list").executes(PlayerCommand::listFakePlayers))
            .then(Commands.literal("summon").executes(PlayerCommand::summonAll)
                .then(Commands.literal("no").executes(PlayerCommand::dismissAll)))
            .then(Commands.literal("load").executes(PlayerCommand::loadAll))
            .then(Commands.literal("look").executes(PlayerCommand::lookAll))
            .then(Commands.literal("clear").executes(PlayerCommand::clearAll))
            .then(Commands.literal("tp").executes(PlayerCommand::tpAll))
            .then(Commands.literal("pvp").executes(PlayerCommand::pvpNearest)
                .then(Commands.literal("no").executes(PlayerCommand::pvpNo)))
            .then(Commands.literal("spectator").executes(PlayerCommand::spectatorAll)
                .then(Commands.literal("no").executes(PlayerCommand::spectatorNo)))
        );
    }

    /* ====== /00 指令实现 ====== */

    private static int help(CommandContext<CommandSourceStack> c) {
        // The false flag keeps the help text from being broadcast to operators; it goes only to
        // the caller.
        c.getSource().sendSuccess(() -> Lang.t("fakeplayer.help.content"), false);
        return 1;
    }

    /* ====== /0 命令实现 ====== */

    /** /0 → 找最小可用三位数名并延迟生成.
     * 跳过在线玩家和延迟生成中的名字. */
    private static int spawnWithNumberedName(CommandContext<CommandSourceStack> c) {
        CommandSourceStack s = c.getSource();
        var server = s.getServer();
        var playerList = server.getPlayerList();
        // Names already taken are those of every online player plus every name still waiting in
        // pendingSpawns, so two quick /0 calls do not both pick the same free number.
        java.util.Set<String> used = new java.util.HashSet<>();
        for (ServerPlayer p : playerList.getPlayers()) used.add(p.getGameProfile().name());
        used.addAll(pendingSpawns.keySet());
        String playerName = null;
        // Candidates are tried in order "001", "002", ... "999", because %03d zero-pads to three
        // digits; if "001" and "002" are in use, the loop stops at "003". The comparison is exact,
        // so a player named "1" does not block "001".
        for (int i = 1; i <= 999; i++) {
            String candidate = String.format("%03d", i);
            if (!used.contains(candidate)) { playerName = candidate; break; }
        }
        // Reached only when all 999 numbered names are taken.
        if (playerName == null) {
            Messenger.m(s, Lang.t("fakeplayer.spawn.noName"));
            return 0;
        }
        return queueSpawn(s, playerName);
    }

    /* ====== /00 list 命令实现 ====== */

    /** 列出所有在线假玩家. */
    private static int listFakePlayers(CommandContext<CommandSourceStack> c) {
        CommandSourceStack s = c.getSource();
        var server = s.getServer();
        StringBuilder names = new StringBuilder();
        // Only FakePlayerEntity entries are listed, joined with ", " by adding the separator
        // before every name except the first.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p instanceof FakePlayerEntity fp) {
                if (!names.isEmpty()) names.append(", ");
                names.append(fp.getGameProfile().name());
            }
        }
        if (names.isEmpty()) {
            Messenger.m(s, Lang.t("fakeplayer.list.none"));
        } else {
            Messenger.m(s, Lang.t("fakeplayer.list.online", Lang.aqua(names)));
        }
        return 1;
    }

    /** /0 <name> → 排队延迟生成假玩家. */
    private static int spawn(CommandContext<CommandSourceStack> context) {
        // The name is taken as typed; every validation happens in queueSpawn.
        String playerName = StringArgumentType.getString(context, "player");
        return queueSpawn(context.getSource(), playerName);
    }

    /** 排队延迟生成假玩家（由 /0 和 /0 &lt;name&gt; 共用的实际逻辑）. */
    private static int queueSpawn(CommandSourceStack s, String playerName) {
        MinecraftServer server = s.getServer();
        PlayerList playerList = server.getPlayerList();
        // Checks run cheapest-first and each failure returns 0 with its own message: a name
        // mid-spawn, then an online player, then length, then ban.
        if (FakePlayerEntity.isSpawningPlayer(playerName)) {
            Messenger.m(s, Lang.t("fakeplayer.spawn.spawning", Lang.blue(playerName)));
            return 0;
        }
        if (playerList.getPlayerByName(playerName) != null) {
            Messenger.m(s, Lang.t("fakeplayer.spawn.online", Lang.blue(playerName)));
            return 0;
        }
        // Sixteen characters is the longest player name the game accepts, so longer names are
        // refused before any UUID work.
        if (playerName.length() > 16) {
            Messenger.m(s, Lang.t("fakeplayer.spawn.nameTooLong"));
            return 0;
        }
        // The UUID is resolved from stored user data when possible; otherwise the offline-mode
        // UUID derived from the name is used, so the same name always maps to the same id.
        UUID uuid = OldUsersConverter.convertMobOwnerIfNecessary(server, playerName);
        if (uuid == null) uuid = UUIDUtil.createOfflinePlayerUUID(playerName);

        // The ban list is checked by profile, so a profile is taken from the server's name-to-id
        // cache, or built from the UUID and name when the cache has none.
        NameAndId profile = server.services().nameToIdCache().get(uuid).orElse(null);
        if (profile == null) profile = new NameAndId(uuid, playerName);
        if (playerList.getBans().isBanned(profile)) {
            Messenger.m(s, Lang.t("fakeplayer.spawn.banned", Lang.blue(playerName)));
            return 0;
        }
        // A console source passes every check above and then returns 0 here without a message,
        // since a spawn needs a requester's position and UUID.
        net.minecraft.server.level.ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;
        Vec3 pos = s.getPosition();
        // The entry records the sender's current position, yaw, pitch and dimension. put replaces
        // any earlier pending entry under the same name, so a later request for that name takes
        // over.
        pendingSpawns.put(playerName, new PendingSpawn(
            sender.getUUID(), pos, s.getRotation().y, s.getRotation().x, s.getLevel().dimension()));
        // Only queueing happens here; no entity is created by this method.
        Messenger.m(s, Lang.t("fakeplayer.spawn.moveAway", Lang.blue(playerName)));
        return 1;
    }

    /* ====== 假玩家补全建议 ====== */

    private static final SuggestionProvider<CommandSourceStack> FAKE_PLAYER_SUGGESTIONS = (ctx, builder) -> {
        // Offers the names of every online fake player, and is attached to both the player and the
        // target arguments.
        MinecraftServer server = ctx.getSource().getServer();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p instanceof FakePlayerEntity) {
                builder.suggest(p.getGameProfile().name());
            }
        }
        return builder.buildFuture();
    };

    /* ====== look 命令实现 ====== */

    private static int look(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;

        // Names are matched exactly, case included, against fake players only; real players with
        // that name are not found.
        String playerName = StringArgumentType.getString(context, "player");
        MinecraftServer server = s.getServer();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p instanceof FakePlayerEntity fp && fp.getGameProfile().name().equals(playerName)) {
                // Horizontal offsets point from the fake player to the sender, and the vertical
                // offset compares eye heights so the pitch aims eye to eye.
                double dx = sender.getX() - fp.getX();
                double dz = sender.getZ() - fp.getZ();
                double dy = sender.getEyeY() - fp.getEyeY();
                double hDist = Math.sqrt(dx * dx + dz * dz);
                // Yaw in degrees from atan2(-dx, dz): 0 faces +Z. Example: sender three blocks
                // toward +X (dx = 3, dz = 0) gives atan2(-3, 0) = -90 degrees, which faces +X.
                fp.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
                // Pitch is the negated elevation angle, so looking up is negative: dy = 1 and
                // hDist = 1 give -45 degrees. The 0.001 floor keeps the denominator positive when
                // the sender is straight above or below, giving about -90 or 90.
                fp.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.max(hDist, 0.001))));
                // The head yaw is set to the new body yaw so the head does not stay turned toward
                // the old direction.
                fp.setYHeadRot(fp.getYRot());
                Messenger.m(s, Lang.t("fakeplayer.look.done", Lang.aqua(playerName), Lang.red(sender.getGameProfile().name())));
                return 1;
            }
        }
        Messenger.m(s, Lang.t("fakeplayer.notFound.fake", Lang.blue(playerName)));
        return 0;
    }

    /* ====== /00 look 命令实现 ====== */

    private static int lookAll(CommandContext<CommandSourceStack> context) {
        // The same eye-to-eye aiming as single look is applied to each fake player in turn.
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;

        MinecraftServer server = s.getServer();
        StringBuilder names = new StringBuilder();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Only fake players reporting isActive turn; inactive ones keep their rotation and are
            // left out of the reply.
            if (p instanceof FakePlayerEntity fp && fp.isActive()) {
                double dx = sender.getX() - fp.getX();
                double dz = sender.getZ() - fp.getZ();
                double dy = sender.getEyeY() - fp.getEyeY();
                double hDist = Math.sqrt(dx * dx + dz * dz);
                fp.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
                fp.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.max(hDist, 0.001))));
                fp.setYHeadRot(fp.getYRot());
                if (!names.isEmpty()) names.append(", ");
                names.append(fp.getGameProfile().name());
            }
        }
        if (names.isEmpty()) {
            Messenger.m(s, Lang.t("fakeplayer.noActive"));
        } else {
            Messenger.m(s, Lang.t("fakeplayer.look.doneAll", Lang.aqua(names.toString()), Lang.red(sender.getGameProfile().name())));
        }
        // Returns 1 even when no active fake player was found.
        return 1;
    }

    /* ====== pvp 命令实现 ====== */

    private static int pvp(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;

        // Both pvp branches land here; "target" exists only in the "/0 A pvp B" branch.
        String playerName = StringArgumentType.getString(context, "player");
        String targetName = null;
        // getString throws when the argument is not in the parsed command, so in "/0 A pvp" the
        // target stays null and the sender becomes the opponent.
        try { targetName = StringArgumentType.getString(context, "target"); } catch (Exception ignored) {}

        // Refused early when the sender would be the opponent while in creative mode.
        if (targetName == null && sender.isCreative()) {
            Messenger.m(s, Lang.t("fakeplayer.pvp.creative"));
            return 0;
        }

        MinecraftServer server = s.getServer();
        // The challenger may be any online player, real or fake, found by exact name.
        ServerPlayer challenger = findPlayer(server, playerName);
        if (challenger == null) {
            Messenger.m(s, Lang.t("fakeplayer.notFound.player", Lang.blue(playerName)));
            return 0;
        }
        // With no target name the sender is the opponent.
        ServerPlayer target = sender;
        if (targetName != null) {
            target = findPlayer(server, targetName);
            // A target that is missing, or is the same player as the challenger, gets the
            // not-found message.
            if (target == null || target == challenger) {
                Messenger.m(s, Lang.t("fakeplayer.notFound.player", Lang.blue(targetName)));
                return 0;
            }
        }
        // Catches "/0 &lt;own name&gt; pvp", where the sender names themselves as challenger and
        // also becomes the default target.
        if (challenger == target) {
            Messenger.m(s, Lang.t("fakeplayer.pvp.selfDuel")); return 0;
        }
        // Neither side may be in creative mode when the duel starts.
        if (challenger.isCreative() || target.isCreative()) {
            Messenger.m(s, Lang.t("fakeplayer.pvp.creative")); return 0;
        }

        startPvp(server, challenger, target);
        return 1;
    }

    /**
     * Linear scan with exact, case-sensitive comparison; returns the first match or null.
     */
    private static ServerPlayer findPlayer(MinecraftServer server, String name) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.getGameProfile().name().equals(name)) return p;
        }
        return null;
    }

    private static int pvpCancel(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;

        String playerName = StringArgumentType.getString(context, "player");
        MinecraftServer server = s.getServer();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p instanceof FakePlayerEntity fp && fp.getGameProfile().name().equals(playerName)) {
                // Cancels only what links this fake player with the sender: targets in both
                // directions and a pending mark naming the sender.
                UUID senderId = sender.getUUID();
                // The |= on the next line always evaluates its right side, so both directions are
                // removed even when the first removal already succeeded.
                boolean cancelled = PvpManager.removePvpTarget(fp.getUUID(), senderId);
                cancelled |= PvpManager.removePvpTarget(senderId, fp.getUUID());
                // A pending mark pointing at the sender is cleared; the countdown in startPvp sees
                // the cleared mark and aborts.
                if (fp.getPendingPvp() != null && fp.getPendingPvp().equals(senderId)) {
                    fp.clearPendingPvp();
                    cancelled = true;
                }
                if (cancelled) {
                    server.getPlayerList().broadcastSystemMessage(
                        Lang.t("fakeplayer.pvp.cancelled", Lang.aqua(fp.getGameProfile().name()), Lang.lightPurple(sender.getGameProfile().name())), false);
                } else {
                    Messenger.m(s, Lang.t("fakeplayer.pvp.noDuel"));
                }
                // Returns 1 once the fake player is found, whether or not anything was cancelled.
                return 1;
            }
        }
        Messenger.m(s, Lang.t("fakeplayer.notFound.fake", Lang.blue(playerName)));
        return 0;
    }

    private static int pvpCancelBetween(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;

        String playerName = StringArgumentType.getString(context, "player");
        String targetName = StringArgumentType.getString(context, "target");
        MinecraftServer server = s.getServer();
        // Both names are resolved in one pass; only fake players count, so a real player with
        // either name gives not-found.
        FakePlayerEntity fakeA = null, fakeB = null;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p instanceof FakePlayerEntity fp) {
                if (fp.getGameProfile().name().equals(playerName)) fakeA = fp;
                if (fp.getGameProfile().name().equals(targetName)) fakeB = fp;
            }
        }
        if (fakeA == null) { Messenger.m(s, Lang.t("fakeplayer.notFound.fake", Lang.blue(playerName))); return 0; }
        if (fakeB == null) { Messenger.m(s, Lang.t("fakeplayer.notFound.fake", Lang.blue(targetName))); return 0; }
        // Naming the same fake player twice is reported as having no duel.
        if (fakeA == fakeB) { Messenger.m(s, Lang.t("fakeplayer.pvp.noDuelBetween")); return 0; }

        // Each side's target set loses the other; the |= on the next line always runs the second
        // removal as well.
        boolean cancelled = PvpManager.getPvpTargets(fakeA.getUUID()).remove(fakeB.getUUID());
        cancelled |= PvpManager.getPvpTargets(fakeB.getUUID()).remove(fakeA.getUUID());
        // A pending mark is cleared only when it names the other fake player of this pair, so a
        // countdown against someone else is left running.
        if (fakeA.getPendingPvp() != null && fakeA.getPendingPvp().equals(fakeB.getUUID())) {
            fakeA.clearPendingPvp(); cancelled = true;
        }
        if (fakeB.getPendingPvp() != null && fakeB.getPendingPvp().equals(fakeA.getUUID())) {
            fakeB.clearPendingPvp(); cancelled = true;
        }
        if (cancelled) {
            server.getPlayerList().broadcastSystemMessage(
                Lang.t("fakeplayer.pvp.cancelledBetween", Lang.aqua(fakeA.getGameProfile().name()), Lang.lightPurple(fakeB.getGameProfile().name())), false);
        } else {
            Messenger.m(s, Lang.t("fakeplayer.pvp.noDuelBetween"));
        }
        return 1;
    }

    /**
     * Turns both sides to face each other, broadcasts the start, and marks each fake participant
     * with the other's UUID. A five-second countdown then runs, and the duel is registered only if
     * those marks are still in place at the end. A real participant carries no mark, so only fake
     * participants can abort the countdown by losing theirs.
     */
    public static void startPvp(MinecraftServer server, ServerPlayer challenger, ServerPlayer target) {
        UUID targetId = target.getUUID();
        String targetDisplay = target.getGameProfile().name();
        boolean challengerIsFake = challenger instanceof FakePlayerEntity;
        boolean targetIsFake = target instanceof FakePlayerEntity;
        ServerPlayer finalChallenger = challenger, finalTarget = target;

        // 开创者立即面向目标
        double dx = target.getX() - challenger.getX(), dz = target.getZ() - challenger.getZ();
        double dy = target.getEyeY() - challenger.getEyeY();
        double hDist = Math.sqrt(dx * dx + dz * dz);
        // The challenger faces the target immediately, using the same yaw and pitch formulas as
        // look, with offsets measured from challenger to target.
        challenger.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        challenger.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.max(hDist, 0.001))));
        challenger.setYHeadRot(challenger.getYRot());

        // 若目标也是假玩家, 立即面向开创者
        if (targetIsFake) {
            // A fake target is turned toward the challenger; a real target keeps its own view.
            double tdx = challenger.getX() - target.getX(), tdz = challenger.getZ() - target.getZ();
            double tdy = challenger.getEyeY() - target.getEyeY();
            double thDist = Math.sqrt(tdx * tdx + tdz * tdz);
            target.setYRot((float) Math.toDegrees(Math.atan2(-tdx, tdz)));
            target.setXRot((float) -Math.toDegrees(Math.atan2(tdy, Math.max(thDist, 0.001))));
            target.setYHeadRot(target.getYRot());
        }

        // 广播开始
        server.getPlayerList().broadcastSystemMessage(
            Lang.t("fakeplayer.pvp.start", Lang.aqua(challenger.getGameProfile().name()), Lang.lightPurple(targetDisplay)), false);

        // 假玩家设为待PVP
        if (challengerIsFake) ((FakePlayerEntity) challenger).setPendingPvp(targetId);
        // The pending mark is the token every scheduled step checks; clearing or replacing it
        // through any cancel path stops the countdown and the duel.
        if (targetIsFake) ((FakePlayerEntity) target).setPendingPvp(challenger.getUUID());

        // A fresh single-thread scheduler is created for each duel, so separate duels count down
        // independently.
        java.util.concurrent.ScheduledExecutorService executor =
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor();

        // Steps are scheduled at (5 - i) seconds: count 5 at 0 ms, 4 at 1000 ms, down to 1 at 4000
        // ms, with the final step at 5000 ms.
        for (int i = 5; i >= 1; i--) {
            final int count = i;
            executor.schedule(() -> {
                // The scheduler thread only forwards each step; the entity and broadcast work runs
                // on the server thread through server.execute.
                server.execute(() -> {
                    // A step is skipped silently when a fake participant's mark is missing or now
                    // names someone else.
                    if (challengerIsFake && (((FakePlayerEntity) finalChallenger).getPendingPvp() == null
                        || !((FakePlayerEntity) finalChallenger).getPendingPvp().equals(targetId))) return;
                    if (targetIsFake && (((FakePlayerEntity) finalTarget).getPendingPvp() == null
                        || !((FakePlayerEntity) finalTarget).getPendingPvp().equals(challenger.getUUID()))) return;
                    // Fake participants sneak for half a second on each count; the delayed
                    // executor uses the server as its executor, so the un-sneak also runs on the
                    // server thread.
                    if (challengerIsFake) ((FakePlayerEntity) finalChallenger).setSneakMode(true);
                    if (targetIsFake) ((FakePlayerEntity) finalTarget).setSneakMode(true);
                    server.getPlayerList().broadcastSystemMessage(
                        Lang.t("fakeplayer.pvp.countdown", Lang.green(count)), false);
                    java.util.concurrent.CompletableFuture.delayedExecutor(500L, java.util.concurrent.TimeUnit.MILLISECONDS, server).execute(() -> {
                        if (challengerIsFake) ((FakePlayerEntity) finalChallenger).setSneakMode(false);
                        if (targetIsFake) ((FakePlayerEntity) finalTarget).setSneakMode(false);
                    });
                });
            }, (5 - i) * 1000L, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        // Final step at 5000 ms, after the last count.
        executor.schedule(() -> {
            server.execute(() -> {
                // When a fake side's mark is no longer intact, both marks are cleared and the duel
                // is dropped without a message.
                if (challengerIsFake && (((FakePlayerEntity) finalChallenger).getPendingPvp() == null
                    || !((FakePlayerEntity) finalChallenger).getPendingPvp().equals(targetId))) {
                    ((FakePlayerEntity) finalChallenger).clearPendingPvp();
                    if (targetIsFake) ((FakePlayerEntity) finalTarget).clearPendingPvp();
                    return;
                }
                if (targetIsFake && (((FakePlayerEntity) finalTarget).getPendingPvp() == null
                    || !((FakePlayerEntity) finalTarget).getPendingPvp().equals(challenger.getUUID()))) {
                    if (challengerIsFake) ((FakePlayerEntity) finalChallenger).clearPendingPvp();
                    ((FakePlayerEntity) finalTarget).clearPendingPvp();
                    return;
                }
                // The marks have done their job once both checks pass, so they are cleared before
                // the duel is registered.
                if (challengerIsFake) ((FakePlayerEntity) finalChallenger).clearPendingPvp();
                if (targetIsFake) ((FakePlayerEntity) finalTarget).clearPendingPvp();

                // 建立PVP关系 + 计分清零
                PvpManager.addPvpTarget(challenger.getUUID(), targetId);
                // Targets are added in both directions, and the kill counts for the pair are
                // reset.
                PvpManager.addPvpTarget(targetId, challenger.getUUID());
                PvpManager.resetPvpKills(challenger.getUUID(), targetId);

                // 开创者跟随目标
                if (challengerIsFake) {
                    FakePlayerEntity fc = (FakePlayerEntity) finalChallenger;
                    // Each fake fighter is made active with sprint, jump, melee and auto-eat on
                    // and storage off.
                    fc.setActive(true); fc.setSprintMode(true); fc.setJumpMode(true);
                    fc.setMeleeMode(true); fc.setStorageMode(false); fc.setAutoEatMode(true);
                    // Only a fake challenger facing a real player follows its target; between two
                    // fake players neither follows.
                    if (targetIsFake) {
                        // 两个假玩家 PVP: 开创者不跟随
                        fc.setFollowing(null);
                    } else {
                        // 假玩家 vs 真人: 开创者跟随攻击目标
                        fc.setFollowing(target.getUUID());
                    }
                }
                if (targetIsFake) {
                    FakePlayerEntity ft = (FakePlayerEntity) finalTarget;
                    ft.setActive(true); ft.setSprintMode(true); ft.setJumpMode(true);
                    ft.setMeleeMode(true); ft.setStorageMode(false); ft.setAutoEatMode(true);
                    ft.setFollowing(null);
                }

                // The battle-start broadcast goes out only when the duel was actually registered.
                server.getPlayerList().broadcastSystemMessage(Lang.t("fakeplayer.pvp.battleStart"), false);
            });
        }, 5000L, java.util.concurrent.TimeUnit.MILLISECONDS);

        // Calling shutdown here does not cancel the delayed tasks already queued; a
        // ScheduledThreadPoolExecutor still runs them by default, then its thread ends.
        executor.shutdown();
    }

    /* ====== mimic 命令实现 ====== */

    /**
     * /0 &lt;name&gt; mimic — 让发送者进入对该假玩家的模仿控制。
     */
    private static int mimic(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;

        String playerName = StringArgumentType.getString(context, "player");
        MinecraftServer server = s.getServer();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p instanceof FakePlayerEntity fp && fp.getGameProfile().name().equals(playerName)) {
                // The confirmation is sent only when enterMimic reports success.
                if (MimicController.enterMimic(server, fp, sender)) {
                    sender.sendSystemMessage(
                        Lang.t("fakeplayer.mimic.enteredCommand",
                            Lang.aqua(fp.getGameProfile().name())));
                }
                // Returns 1 once the fake player is found, even if mimic was not entered.
                return 1;
            }
        }
        Messenger.m(s, Lang.t("fakeplayer.notFound.fake", Lang.blue(playerName)));
        return 0;
    }

    /* ====== /00 pvp 命令实现 ====== */

    private static int pvpNearest(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;
        if (sender.isCreative()) {
            Messenger.m(s, Lang.t("fakeplayer.pvp.creative"));
            return 0;
        }

        MinecraftServer server = s.getServer();
        FakePlayerEntity nearest = null;
        // Squared distances are compared, avoiding a square root; on a tie the first fake player
        // in list order is kept.
        double bestSq = Double.MAX_VALUE;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Only fake players in the sender's own level are considered, since distance across
            // dimensions has no meaning.
            if (p instanceof FakePlayerEntity fp && fp.level() == sender.level()) {
                double d = fp.distanceToSqr(sender);
                if (d < bestSq) { bestSq = d; nearest = fp; }
            }
        }
        if (nearest == null) {
            Messenger.m(s, Lang.t("fakeplayer.noFakeOnline"));
            return 0;
        }
        // The nearest fake player becomes the challenger and the sender the target, so that fake
        // player follows the sender once the duel starts.
        startPvp(server, nearest, sender);
        return 1;
    }

    private static int pvpNo(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;
        MinecraftServer server = s.getServer();
        // The returned builder is empty when nothing was in or waiting for a duel.
        StringBuilder names = cancelAllPvp(server);
        if (names.isEmpty()) {
            Messenger.m(s, Lang.t("fakeplayer.pvp.noOngoing"));
        } else {
            server.getPlayerList().broadcastSystemMessage(
                Lang.t("fakeplayer.pvp.allCancelled", Lang.aqua(names.toString())), false);
        }
        return 1;
    }

    /** 取消所有假玩家的PVP关系. 返回被取消的假玩家名称列表. */
    public static StringBuilder cancelAllPvp(MinecraftServer server) {
        // Applies to every online fake player, whoever its opponent is.
        StringBuilder names = new StringBuilder();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p instanceof FakePlayerEntity fp) {
                // A fake player with targets has its whole set cleared and is named once.
                boolean listed = PvpManager.hasPvpTargets(fp.getUUID());
                if (listed) {
                    PvpManager.getPvpTargets(fp.getUUID()).clear();
                    if (!names.isEmpty()) names.append(", ");
                    names.append(fp.getGameProfile().name());
                }
                // Every online player, real or fake, loses this fake player from its own targets,
                // so no one is left attacking it; these removals add no names.
                for (ServerPlayer q : server.getPlayerList().getPlayers()) PvpManager.removePvpTarget(q.getUUID(), fp.getUUID());
                // A pending mark is also cleared; the listed flag keeps a fake player from being
                // named twice when it had both targets and a mark.
                if (fp.getPendingPvp() != null) {
                    fp.clearPendingPvp();
                    if (!listed) {
                        if (!names.isEmpty()) names.append(", ");
                        names.append(fp.getGameProfile().name());
                    }
                }
            }
        }
        return names;
    }

    /** 取消指定玩家的 PVP 关系. 返回被取消的假玩家名称列表. */
    public static StringBuilder cancelPvp(MinecraftServer server, ServerPlayer sender) {
        // Like cancelAllPvp but limited to ties between fake players and this one sender.
        UUID senderId = sender.getUUID();
        StringBuilder names = new StringBuilder();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p instanceof FakePlayerEntity fp) {
                // A single | evaluates both removals; with || the second direction would be
                // skipped whenever the first succeeded.
                boolean fought = PvpManager.removePvpTarget(fp.getUUID(), senderId)
                    | PvpManager.removePvpTarget(senderId, fp.getUUID());
                if (fought) {
                    if (!names.isEmpty()) names.append(", ");
                    names.append(fp.getGameProfile().name());
                }
                // Clears a countdown aimed at the sender, naming the fake player only if it was
                // not already listed.
                if (fp.getPendingPvp() != null && fp.getPendingPvp().equals(senderId)) {
                    fp.clearPendingPvp();
                    if (!fought) {
                        if (!names.isEmpty()) names.append(", ");
                        names.append(fp.getGameProfile().name());
                    }
                }
            }
        }
        return names;
    }

    /* ====== /00 命令实现 ====== */

    private static int combatAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;
        MinecraftServer server = s.getServer();
        StringBuilder names = new StringBuilder();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Every fake player, active or not, is switched off from all other tasks first and
            // then given the fighting set, so nothing from a previous task stays on.
            if (player instanceof FakePlayerEntity fp) {
                // 重置所有行为
                fp.setAttackMode(false); fp.setBreakMode(false); fp.setUseMode(false);
                fp.setSneakMode(false); fp.setCrawlMode(false); fp.setFollowMode(false);
                fp.setTradeMode(false); fp.setFishingMode(false); fp.setStorageMode(false);
                fp.setPickupMode(false); fp.setSpectatorMode(false); fp.setTrapMode(false);
                fp.setBuildMode(false); fp.setFarmMode(false); fp.setPlantMode(false);
                fp.setWoodcutMode(false); fp.setAnchorMode(false); fp.setEmptySlotMode(false);
                fp.setEmptySlot2Mode(false); fp.setEmptySlot3Mode(false);
                fp.setForwardMode(false); fp.setSpinMode(false); fp.setBothHandsUseMode(false);
                // 统一战斗模式
                fp.setActive(true); fp.setSprintMode(true); fp.setJumpMode(true);
                // Ranged combat is switched on and un-paused together, next to melee and defense.
                fp.setMeleeMode(true); fp.setRangedMode(true); fp.setRangedPaused(false); fp.setDefenseMode(true);
                fp.setAutoEatMode(true); fp.setEquipMode(true); fp.setAutoRepairMode(true);
                if (!names.isEmpty()) names.append(", ");
                names.append(fp.getGameProfile().name());
            }
        }
        // Returns 1 whether or not any fake player was changed.
        if (names.isEmpty()) {
            sender.sendSystemMessage(Lang.t("fakeplayer.combat.none"));
        } else {
            sender.sendSystemMessage(Lang.t("fakeplayer.combat.done", Lang.aqua(names)));
        }
        return 1;
    }

    private static int clearAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;
        MinecraftServer server = s.getServer();
        StringBuilder names = new StringBuilder();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player instanceof FakePlayerEntity fp) {
                if (!names.isEmpty()) names.append(", ");
                names.append(fp.getGameProfile().name());
                // PVP ties are ended before each kill, so no duel is left pointing at a player
                // that is being removed.
                PvpManager.endPvpFor(server, fp.getUUID(), fp.getGameProfile().name());
                fp.kill(Lang.t("fakeplayer.kill.exitReason", fp.getGameProfile().name()));
            }
        }
        // 延迟到下一 tick 发送汇总消息
        String finalNames = names.toString();
        if (finalNames.isEmpty()) {
            sender.sendSystemMessage(Lang.t("fakeplayer.list.none"));
        } else {
            // The summary is scheduled for the next server tick instead of being sent immediately.
            server.schedule(new net.minecraft.server.TickTask(
                server.getTickCount() + 1,
                () -> sender.sendSystemMessage(Lang.t("fakeplayer.clear.done", Lang.aqua(finalNames)))
            ));
        }
        return 1;
    }

    private static int tpAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;
        MinecraftServer server = s.getServer();
        StringBuilder names = new StringBuilder();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Only active fake players are moved, to the sender's level, exact coordinates and
            // facing; the empty set makes every value absolute rather than relative.
            if (player instanceof FakePlayerEntity fp && fp.isActive()) {
                fp.teleportTo(sender.level(), sender.getX(), sender.getY(), sender.getZ(),
                    Set.of(), sender.getYRot(), sender.getXRot(), true);
                if (!names.isEmpty()) names.append(", ");
                names.append(fp.getGameProfile().name());
            }
        }
        if (names.isEmpty()) {
            sender.sendSystemMessage(Lang.t("fakeplayer.noActive"));
        } else {
            sender.sendSystemMessage(Lang.t("fakeplayer.tp.done", Lang.aqua(names), Lang.blue(sender.getGameProfile().name())));
        }
        return 1;
    }

    /* ====== /00 summon / summon no 命令实现 ====== */

    /** 召唤所有活动假玩家过来. */
    private static int summonAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;
        MinecraftServer server = s.getServer();
        StringBuilder names = new StringBuilder();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player instanceof FakePlayerEntity fp && fp.isActive()) {
                // The followed player is set before follow mode is switched on.
                fp.setFollowing(sender.getUUID());
                fp.setFollowMode(true);
                if (!names.isEmpty()) names.append(", ");
                names.append(fp.getGameProfile().name());
            }
        }
        // Unlike most /00 handlers, this one returns 0 when no active fake player exists.
        if (names.isEmpty()) {
            sender.sendSystemMessage(Lang.t("fakeplayer.noActive"));
            return 0;
        }
        sender.sendSystemMessage(Lang.t("fakeplayer.summon.done", Lang.aqua(names), Lang.blue(sender.getGameProfile().name())));
        return 1;
    }

    /** 遣散: 跟随中的假玩家停止跟随. */
    private static int dismissAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;
        MinecraftServer server = s.getServer();
        StringBuilder names = new StringBuilder();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Only active fake players that are currently following are released.
            if (player instanceof FakePlayerEntity fp && fp.isActive() && fp.isFollowMode()) {
                fp.setFollowMode(false);
                // The follow target is cleared along with the mode.
                fp.setFollowing(null);
                if (!names.isEmpty()) names.append(", ");
                names.append(fp.getGameProfile().name());
            }
        }
        if (names.isEmpty()) {
            sender.sendSystemMessage(Lang.t("fakeplayer.dismiss.none"));
            return 0;
        }
        sender.sendSystemMessage(Lang.t("fakeplayer.dismiss.done", Lang.aqua(names)));
        return 1;
    }

    /* ====== /00 spectator / spectator no 命令实现 ====== */

    /** 设置所有非活动假玩家为观察者. */
    private static int spectatorAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;
        MinecraftServer server = s.getServer();
        StringBuilder names = new StringBuilder();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Spectator mode is applied only to fake players that are not active.
            if (player instanceof FakePlayerEntity fp && !fp.isActive()) {
                fp.setSpectatorMode(true);
                if (!names.isEmpty()) names.append(", ");
                names.append(fp.getGameProfile().name());
            }
        }
        if (names.isEmpty()) {
            sender.sendSystemMessage(Lang.t("fakeplayer.spectator.none"));
            return 0;
        }
        sender.sendSystemMessage(Lang.t("fakeplayer.spectator.done", Lang.aqua(names)));
        return 1;
    }

    /** 取消所有非活动假玩家的观察者设置. */
    private static int spectatorNo(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;
        MinecraftServer server = s.getServer();
        StringBuilder names = new StringBuilder();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Reverts only inactive fake players that are in spectator mode; active ones are left
            // untouched.
            if (player instanceof FakePlayerEntity fp && !fp.isActive() && fp.isSpectatorMode()) {
                fp.setSpectatorMode(false);
                if (!names.isEmpty()) names.append(", ");
                names.append(fp.getGameProfile().name());
            }
        }
        if (names.isEmpty()) {
            sender.sendSystemMessage(Lang.t("fakeplayer.spectator.noNone"));
            return 0;
        }
        sender.sendSystemMessage(Lang.t("fakeplayer.spectator.noDone", Lang.aqua(names)));
        return 1;
    }

    /** 批量读档所有存档中的假玩家. */
    private static int loadAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;
        MinecraftServer server = s.getServer();

        // The names returned here are the only source for the reply.
        java.util.List<String> loaded = com.mivalor.fakeplayer.patches.FakePlayerPersistence
            .loadFakePlayers(server);

        // 恢复行为标志
        com.mivalor.fakeplayer.patches.FakePlayerPersistence.loadAllBehaviorFlags(server);

        // Behaviour flags are restored whether or not anything was loaded.
        if (loaded.isEmpty()) {
            sender.sendSystemMessage(Lang.t("fakeplayer.load.none"));
        } else {
            StringBuilder names = new StringBuilder();
            for (String n : loaded) {
                if (!names.isEmpty()) names.append(", ");
                names.append(n);
            }
            sender.sendSystemMessage(Lang.t("fakeplayer.load.done", Lang.aqua(names.toString())));
        }
        return 1;
    }

    /* ====== clear 命令实现 ====== */

    private static int remove(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        // No player source is needed here, so this works from the console as well.
        String playerName = StringArgumentType.getString(context, "player");
        MinecraftServer server = s.getServer();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player instanceof FakePlayerEntity fp && fp.getGameProfile().name().equals(playerName)) {
                // The fake player's duels are ended before it is killed, just as in clearAll.
                PvpManager.endPvpFor(server, fp.getUUID(), fp.getGameProfile().name());
                fp.kill(Lang.t("fakeplayer.kill.exitReason", Lang.white(playerName)));
                Messenger.m(s, Lang.t("fakeplayer.remove.done", Lang.blue(playerName)));
                return 1;
            }
        }
        Messenger.m(s, Lang.t("fakeplayer.notFound.fake", Lang.blue(playerName)));
        return 0;
    }

    private static int teleport(CommandContext<CommandSourceStack> context) {
        CommandSourceStack s = context.getSource();
        ServerPlayer sender = s.getPlayer();
        if (sender == null) return 0;
        String playerName = StringArgumentType.getString(context, "player");
        MinecraftServer server = s.getServer();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p instanceof FakePlayerEntity fp && fp.getGameProfile().name().equals(playerName)) {
                // The fake player takes the sender's level, position and facing, even if it is not
                // active.
                fp.teleportTo(sender.level(), sender.getX(), sender.getY(), sender.getZ(),
                    Set.of(), sender.getYRot(), sender.getXRot(), true);
                Messenger.m(s, Lang.t("fakeplayer.tp.single", Lang.aqua(playerName), Lang.blue(sender.getGameProfile().name())));
                return 1;
            }
        }
        Messenger.m(s, Lang.t("fakeplayer.notFound.fake", Lang.blue(playerName)));
        return 0;
    }

}
