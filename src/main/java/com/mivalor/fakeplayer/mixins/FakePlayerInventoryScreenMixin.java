/*
 * Adds an overlay to container screens whose title is the translatable key
 * "fakeplayer.backpack.title". The overlay draws slot tints, the fake player's stats and three
 * columns of buttons, and clicks on those buttons become network payloads. Each render rebuilds
 * the button list and the five right-column button fields. The click handler reads whatever the
 * last render stored, so hit-testing uses the previous frame's layout. Mode flags come from the
 * client cache, looked up by the entity id found by name, or failing that from the integrated
 * server's player object.
 */
package com.mivalor.fakeplayer.mixins;

import com.mivalor.fakeplayer.FakePlayerI18n;
import com.mivalor.fakeplayer.FakePlayerModClient;
import com.mivalor.fakeplayer.patches.CombatModePayload;
import com.mivalor.fakeplayer.patches.FakePlayerEntity;
import com.mivalor.fakeplayer.patches.FakePlayerExitPayload;
import com.mivalor.fakeplayer.patches.PvpPayload;
import com.mivalor.fakeplayer.patches.SortPayload;
import com.mivalor.fakeplayer.patches.SyncModesS2CPayload;
import com.mivalor.fakeplayer.patches.ToggleModePayload;
import com.mivalor.fakeplayer.patches.XpExtractPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Targets the shared base class, so it runs for every container screen; each injected method
 * filters by title key before doing anything.
 */
@Mixin(AbstractContainerScreen.class)
public abstract class FakePlayerInventoryScreenMixin {

	/**
	 * Shadowed layout fields: leftPos/topPos are the screen-space origin of the GUI image, and all
	 * overlay coordinates are offsets from them.
	 */
	@Shadow protected int leftPos;
	@Shadow protected int topPos;
	@Shadow protected int titleLabelX;
	@Shadow protected int titleLabelY;
	@Shadow protected int imageWidth;
	/**
	 * Cleared and refilled on every render, in draw order; the click handler walks it in that
	 * order, so the first matching rectangle wins.
	 */
	@Unique private final List<ModeButton> modeButtons = new ArrayList<>();
	/**
	 * The right-column button fields stay null until a backpack screen has rendered once, which is
	 * why every click check tests for null first.
	 */
	@Unique private ModeButton combatButton;
	@Unique private ModeButton pvpButton;
	@Unique private ModeButton sortButton;
	@Unique private ModeButton xpButton;
	@Unique private ModeButton exitButton;

	/**
	 * Screen-space hit rectangle; mode is the id sent in ToggleModePayload, and 0 for right-column
	 * buttons, which send their own payloads instead.
	 */
	@Unique private record ModeButton(String label, int mode, int x, int y, int w, int h) {}

	/**
	 * Injected at TAIL so the overlay is drawn after, and therefore on top of, the vanilla screen
	 * contents.
	 */
	@Inject(method = "extractRenderState", at = @At("TAIL"))
	private void renderSlotNumbers(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
		AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
		String titleKey = getBackpackTitleKey(screen);
		// Non-backpack screens get no overlay.
		if (titleKey == null) {
			return;
		}

		Font font = Minecraft.getInstance().font;

		// Tint selected slots
		for (int i = 0; i < 54; i++) {
			Slot slot = screen.getMenu().getSlot(i);
			int x = this.leftPos + slot.x;
			int y = this.topPos + slot.y;
			// Alpha 0x44 keeps each tint translucent; 0 means the slot gets no tint. Each tint
			// fills the 16x16 item area at the slot position.
			int color = switch (i) {
				case 7 -> 0x44FFFF00;                              // yellow transparent
				case 1, 2, 3, 4 -> 0x4444BB44;                     // green transparent
				case 46, 47, 48, 49, 50, 51, 52, 53 -> 0x4487CEEB; // sky blue transparent
				case 45 -> 0x44FF69B4;                             // pink transparent
				default -> 0;
			};
			if (color != 0) {
				guiGraphics.fill(x, y, x + 16, y + 16, color);
			}
		}

		// Read FakePlayer state — prefer cached data from server
		String name = getBackpackName(screen);
		if (Minecraft.getInstance().level == null) {
			return;
		}

		// Base position: right of title
		int tx = this.leftPos + this.titleLabelX + font.width(screen.getTitle()) + 4;
		int ty = this.topPos + this.titleLabelY;

		// Grab mode states — prefer cached from client, fallback to server player object
		boolean[] states = new boolean[8]; // sneak, crawl, sprint, active, follow, storage, trade, spectator
		Minecraft mc = Minecraft.getInstance();
		IntegratedServer server = mc.getSingleplayerServer();
		// Stays -1 when no client-side player has this name, and then the cache lookup is skipped.
		int fakeId = -1;
		// Find fake player entity ID by name to look up cache
		if (mc.level != null) {
			for (AbstractClientPlayer entity : mc.level.players()) {
				if (entity.getGameProfile().name().equals(name)) {
					fakeId = entity.getId();
					break;
				}
			}
		}
		SyncModesS2CPayload cached = fakeId >= 0
				? FakePlayerModClient.getCachedModes(fakeId) : null;
		if (cached != null) {
			states[0] = cached.sneak();
			states[1] = cached.crawl();
			states[2] = cached.sprint();
			states[3] = cached.active();
			states[4] = cached.follow();
			states[5] = cached.storage();
			states[6] = cached.trade();
			states[7] = cached.spectator();
		} else if (server != null) {
			ServerPlayer fp = server.getPlayerList().getPlayerByName(name);
			if (fp instanceof FakePlayerEntity ff) {
				states[0] = ff.isSneakMode();
				states[1] = ff.isCrawlMode();
				states[2] = ff.isSprintMode();
				states[3] = ff.isActive();
				states[4] = ff.isFollowMode();
				states[5] = ff.isStorageMode();
				states[6] = ff.isTradeMode();
				states[7] = ff.isSpectatorMode();
			}
		}

		// --- Language-independent info: health, hunger, level, armor ---
		// Only shown when cached data from the server is available
		if (cached != null) {
			float h = cached.health();
			float mh = cached.maxHealth();
			int food = cached.food();
			guiGraphics.text(font, "❤", tx, ty+1, 0xFFFF4444, true);
			// %.0f rounds to whole numbers, so health 17.6 of 20 prints " 18/20".
			guiGraphics.text(font, String.format(" %.0f/%.0f", h, mh), tx + font.width("❤"), ty, 0xFFFFFFFF, true);

			// The food group starts after the heart glyph and the health text, plus an 8 px gap.
			int foodX = tx + font.width("❤") + font.width(String.format(" %.0f/%.0f", h, mh)) + 8;
			guiGraphics.text(font, "🍖", foodX, ty+1, 0xFFFFAA44, true);
			guiGraphics.text(font, " " + food + "/20", foodX + font.width("🍖"), ty, 0xFFFFFFFF, true);

			// §a switches the text to green and §r resets it; level and armor sit at a fixed 128
			// px below the GUI top.
			guiGraphics.text(font, "§aLv §r" + cached.level(), tx, this.topPos + 128, 0xFFFFFFFF, true);
			guiGraphics.text(font, "🛡 " + cached.armor(), tx + 52, this.topPos + 128, 0xFFFFFFFF, true);
		}

		// --- Left column: Sneak / Crawl / Sprint ---
		int bx = this.leftPos - 32;
		int by = this.topPos + 18;

		// Clearing first keeps stale rectangles from a previous frame or layout from catching
		// clicks.
		modeButtons.clear();
		int cy = by;
		String[] movementKeys = {"fakeplayer.gui.sneak", "fakeplayer.gui.crawl", "fakeplayer.gui.sprint"};
		int[] movementStateIdx = {0, 1, 2};
		// Sneak, crawl and sprint get mode ids 1 to 3 (i + 1).
		for (int i = 0; i < 3; i++) {
			boolean on = states[movementStateIdx[i]];
			String text = (on ? "§a" : "§7") + FakePlayerI18n.get(movementKeys[i]);
			// Row pitch is bh + 2; with a 9 px line height that gives 13 px buttons spaced 15 px
			// apart.
			int bw = 25, bh = font.lineHeight + 4;
			guiGraphics.fill(bx, cy, bx + bw, cy + bh, 0x44000000);
			guiGraphics.text(font, text, bx + 3, cy + 2, 0xFFFFFFFF, true);
			modeButtons.add(new ModeButton(text, i + 1, bx, cy, bw, bh));
			cy += bh + 2;
		}

		// --- Jump ---
		// Jump / forward / spin states are only read from the integrated server
		boolean jumpOn = false, forwardOn = false, spinOn = false;
		if (server != null) {
			ServerPlayer fp = server.getPlayerList().getPlayerByName(name);
			if (fp instanceof FakePlayerEntity ff) {
				jumpOn = ff.isJumpMode();
				forwardOn = ff.isForwardMode();
				spinOn = ff.isSpinMode();
			}
		}

		String jumpText = (jumpOn ? "§a" : "§7") + FakePlayerI18n.get("fakeplayer.gui.jump");
		guiGraphics.fill(bx, cy, bx+25, cy+font.lineHeight + 4, 0x44000000);
		guiGraphics.text(font, jumpText, bx + 3, cy+2, 0xFFFFFFFF, true);
		// Jump is mode 4 and goes directly below sprint.
		modeButtons.add(new ModeButton(jumpText, 4, bx, cy, 25, font.lineHeight + 4));
		cy += font.lineHeight + 4 + 2;

		// --- Active / Follow right below ---
		String[] behaviorKeys = {"fakeplayer.gui.active", "fakeplayer.gui.follow"};
		int[] behaviorStateIdx = {3, 4};
		// Active and follow use mode ids 5 and 6, reading state slots 3 and 4.
		int[] behaviorModes = {5, 6};
		for (int i = 0; i < 2; i++) {
			boolean on = states[behaviorStateIdx[i]];
			String text = (on ? "§a" : "§7") + FakePlayerI18n.get(behaviorKeys[i]);
			int bw = 25, bh = font.lineHeight + 4;
			guiGraphics.fill(bx, cy, bx + bw, cy + bh, 0x44000000);
			guiGraphics.text(font, text, bx + 3, cy + 2, 0xFFFFFFFF, true);
			modeButtons.add(new ModeButton(text, behaviorModes[i], bx, cy, bw, bh));
			cy += bh + 2;
		}

		// --- Anchor mode below Follow ---
		boolean anchorOn = cached != null ? cached.anchor() : false;
		if (cached == null) {
			if (server != null) {
				ServerPlayer fp = server.getPlayerList().getPlayerByName(name);
				if (fp instanceof FakePlayerEntity ff) {
					anchorOn = ff.isAnchorMode();
				}
			}
		}
		String anchorText = (anchorOn ? "§a" : "§7") + FakePlayerI18n.get("fakeplayer.gui.anchor");
		guiGraphics.fill(bx, cy, bx+25, cy+font.lineHeight + 4, 0x44000000);
		guiGraphics.text(font, anchorText, bx + 3, cy+2, 0xFFFFFFFF, true);
		modeButtons.add(new ModeButton(anchorText, 7, bx, cy, 25, font.lineHeight + 4));
		cy += font.lineHeight + 4 + 2;

		// --- Forward below Anchor ---
		String forwardText = (forwardOn ? "§a" : "§7") + FakePlayerI18n.get("fakeplayer.gui.forward");
		guiGraphics.fill(bx, cy, bx+25, cy+font.lineHeight + 4, 0x44000000);
		guiGraphics.text(font, forwardText, bx + 3, cy+2, 0xFFFFFFFF, true);
		modeButtons.add(new ModeButton(forwardText, 8, bx, cy, 25, font.lineHeight + 4));
		cy += font.lineHeight + 4 + 2;

		// --- Spectator below Forward ---
		boolean spectatorOn = states[7];
		String spectatorText = (spectatorOn ? "§a" : "§7") + FakePlayerI18n.get("fakeplayer.gui.spectator");
		guiGraphics.fill(bx, cy, bx+25, cy+font.lineHeight + 4, 0x44000000);
		guiGraphics.text(font, spectatorText, bx + 3, cy+2, 0xFFFFFFFF, true);
		modeButtons.add(new ModeButton(spectatorText, 9, bx, cy, 25, font.lineHeight + 4));
		cy += font.lineHeight + 4 + 2;

		// --- Spin below Spectator ---
		String spinText = (spinOn ? "§a" : "§7") + FakePlayerI18n.get("fakeplayer.gui.spin");
		guiGraphics.fill(bx, cy, bx+25, cy+font.lineHeight + 4, 0x44000000);
		guiGraphics.text(font, spinText, bx + 3, cy+2, 0xFFFFFFFF, true);
		// Spin is mode 10 and is the last button in the first column.
		modeButtons.add(new ModeButton(spinText, 10, bx, cy, 25, font.lineHeight + 4));
		cy += font.lineHeight + 4 + 2;

		// --- Pickup mode ---
		boolean pickupOn = cached != null ? cached.pickup() : false;
		if (cached == null && server != null) {
			ServerPlayer fp = server.getPlayerList().getPlayerByName(name);
			if (fp instanceof FakePlayerEntity ff) {
				pickupOn = ff.isPickupMode();
			}
		}
		// The second column sits 29 px left of the first, which is 61 px left of the GUI. Pickup
		// (mode 11) is its top row, aligned with by.
		int px = bx - 29;
		int pw = 25, ph = font.lineHeight + 4;
		String pText = (pickupOn ? "§a" : "§7") + FakePlayerI18n.get("fakeplayer.gui.pickup");
		guiGraphics.fill(px, by, px + pw, by + ph, 0x44000000);
		guiGraphics.text(font, pText, px + 3, by + 2, 0xFFFFFFFF, true);
		modeButtons.add(new ModeButton(pText, 11, px, by, pw, ph));

		// --- Storage / Trade ---
		String[] storageTradeKeys = {"fakeplayer.gui.storage", "fakeplayer.gui.trade"};
		boolean[] storageTradeStates = {states[5], states[6]};
		int[] storageTradeModes = {12, 13};
		// Storage and trade start one row below pickup and take mode ids 12 and 13.
		int rowY = by + ph + 2;
		for (int i = 0; i < 2; i++) {
			String text = (storageTradeStates[i] ? "§a" : "§7") + FakePlayerI18n.get(storageTradeKeys[i]);
			guiGraphics.fill(px, rowY, px + pw, rowY + ph, 0x44000000);
			guiGraphics.text(font, text, px + 3, rowY + 2, 0xFFFFFFFF, true);
			modeButtons.add(new ModeButton(text, storageTradeModes[i], px, rowY, pw, ph));
			rowY += ph + 2;
		}

		// --- Trap ---
		boolean trapOn = cached != null ? cached.trap() : false;
		if (cached == null && server != null) {
			ServerPlayer fp = server.getPlayerList().getPlayerByName(name);
			if (fp instanceof FakePlayerEntity ff) {
				trapOn = ff.isTrapMode();
			}
		}
		String trapText = (trapOn ? "§a" : "§7") + FakePlayerI18n.get("fakeplayer.gui.trap");
		guiGraphics.fill(px, rowY, px + pw, rowY + ph, 0x44000000);
		guiGraphics.text(font, trapText, px + 3, rowY + 2, 0xFFFFFFFF, true);
		modeButtons.add(new ModeButton(trapText, 14, px, rowY, pw, ph));
		rowY += ph + 2;

		// --- Build ---
		boolean buildOn = cached != null ? cached.build() : false;
		if (cached == null && server != null) {
			ServerPlayer fp = server.getPlayerList().getPlayerByName(name);
			if (fp instanceof FakePlayerEntity ff) {
				buildOn = ff.isBuildMode();
			}
		}
		String buildText = (buildOn ? "§a" : "§7") + FakePlayerI18n.get("fakeplayer.gui.build");
		guiGraphics.fill(px, rowY, px + pw, rowY + ph, 0x44000000);
		guiGraphics.text(font, buildText, px + 3, rowY + 2, 0xFFFFFFFF, true);
		// rowY advances after each button, so inserting a new button here pushes all later ones
		// down.
		modeButtons.add(new ModeButton(buildText, 15, px, rowY, pw, ph));
		rowY += ph + 2;

		// --- Woodcut ---
		boolean woodcutOn = cached != null ? cached.woodcut() : false;
		if (cached == null && server != null) {
			ServerPlayer fp = server.getPlayerList().getPlayerByName(name);
			if (fp instanceof FakePlayerEntity ff) {
				woodcutOn = ff.isWoodcutMode();
			}
		}
		String woodcutText = (woodcutOn ? "§a" : "§7") + FakePlayerI18n.get("fakeplayer.gui.woodcut");
		guiGraphics.fill(px, rowY, px + pw, rowY + ph, 0x44000000);
		guiGraphics.text(font, woodcutText, px + 3, rowY + 2, 0xFFFFFFFF, true);
		modeButtons.add(new ModeButton(woodcutText, 16, px, rowY, pw, ph));
		rowY += ph + 2;

		// --- Plant ---
		boolean plantOn = cached != null ? cached.plant() : false;
		if (cached == null && server != null) {
			ServerPlayer fp = server.getPlayerList().getPlayerByName(name);
			if (fp instanceof FakePlayerEntity ff) {
				plantOn = ff.isPlantMode();
			}
		}
		String plantText = (plantOn ? "§a" : "§7") + FakePlayerI18n.get("fakeplayer.gui.plant");
		guiGraphics.fill(px, rowY, px + pw, rowY + ph, 0x44000000);
		guiGraphics.text(font, plantText, px + 3, rowY + 2, 0xFFFFFFFF, true);
		modeButtons.add(new ModeButton(plantText, 17, px, rowY, pw, ph));
		rowY += ph + 2;

		// --- Farm ---
		boolean farmOn = cached != null ? cached.farm() : false;
		if (cached == null && server != null) {
			ServerPlayer fp = server.getPlayerList().getPlayerByName(name);
			if (fp instanceof FakePlayerEntity ff) {
				farmOn = ff.isFarmMode();
			}
		}
		String farmText = (farmOn ? "§a" : "§7") + FakePlayerI18n.get("fakeplayer.gui.farm");
		guiGraphics.fill(px, rowY, px + pw, rowY + ph, 0x44000000);
		guiGraphics.text(font, farmText, px + 3, rowY + 2, 0xFFFFFFFF, true);
		modeButtons.add(new ModeButton(farmText, 18, px, rowY, pw, ph));

		// --- Right column: Combat / PvP / Sort / XP / Exit ---
		int rx = this.leftPos + this.imageWidth + 6;
		int ry = by;

		String cText = FakePlayerI18n.get("fakeplayer.gui.combat");
		guiGraphics.fill(rx, ry, rx+50, ry+ph, 0x44000000);
		guiGraphics.text(font, cText, rx + 3, ry+2, 0xFFFFFFFF, true);
		// The action buttons get mode 0 because the click handler matches them by field identity
		// and sends dedicated payloads.
		combatButton = new ModeButton(cText, 0, rx, ry, 50, ph);
		modeButtons.add(combatButton);
		ry += ph + 2;

		String pvpText = FakePlayerI18n.get("fakeplayer.gui.pvp");
		guiGraphics.fill(rx, ry, rx+50, ry+ph, 0x44000000);
		guiGraphics.text(font, pvpText, rx + 3, ry+2, 0xFFFFFFFF, true);
		pvpButton = new ModeButton(pvpText, 0, rx, ry, 50, ph);
		modeButtons.add(pvpButton);
		ry += ph + 2;

		String sortText = FakePlayerI18n.get("fakeplayer.gui.sort");
		guiGraphics.fill(rx, ry, rx+50, ry+ph, 0x44000000);
		guiGraphics.text(font, sortText, rx + 3, ry+2, 0xFFFFFFFF, true);
		sortButton = new ModeButton(sortText, 0, rx, ry, 50, ph);
		modeButtons.add(sortButton);
		ry += ph + 2;

		String xpText = FakePlayerI18n.get("fakeplayer.gui.xp");
		guiGraphics.fill(rx, ry, rx+50, ry+ph, 0x44000000);
		guiGraphics.text(font, xpText, rx + 3, ry+2, 0xFFFFFFFF, true);
		xpButton = new ModeButton(xpText, 0, rx, ry, 50, ph);
		modeButtons.add(xpButton);
		ry += ph + 2;

		String exitText = FakePlayerI18n.get("fakeplayer.gui.exit");
		guiGraphics.fill(rx, ry, rx+50, ry+ph, 0x44000000);
		guiGraphics.text(font, exitText, rx + 3, ry+2, 0xFFFFFFFF, true);
		// Exit is stored only in its field and not in modeButtons, so the click handler reaches it
		// only through its dedicated check.
		exitButton = new ModeButton(exitText, 0, rx, ry, 50, ph);
	}

	/**
	 * Runs before vanilla handling. Setting the return value to true cancels the original method,
	 * so an intercepted click never reaches the slots.
	 */
	@Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
	private void onMouseClicked(MouseButtonEvent event, boolean consumed, CallbackInfoReturnable<Boolean> cir) {
		AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
		String titleKey = getBackpackTitleKey(screen);
		if (titleKey == null) return;

		Minecraft mc = Minecraft.getInstance();
		String name = getBackpackName(screen);
		if (mc.level == null) return;

		// Find fake player entity ID from level (client-side, no integrated server needed)
		int fakeId = -1;
		// Uses the same name-to-id lookup as rendering, on the client level only, so it also works
		// without an integrated server.
		for (AbstractClientPlayer entity : mc.level.players()) {
			if (entity.getGameProfile().name().equals(name)) {
				fakeId = entity.getId();
				break;
			}
		}
		// If no player has this name, the method returns without setting a result, so vanilla
		// handles the click.
		if (fakeId < 0) return;
		double mouseX = event.x();
		double mouseY = event.y();

		// Right-side buttons: both mouse buttons work
		if (combatButton != null && mouseX >= combatButton.x() && mouseX <= combatButton.x()+combatButton.w()
				&& mouseY >= combatButton.y() && mouseY <= combatButton.y()+combatButton.h()) {
			// Button 0 is the left mouse button; any other button sends false.
			boolean on = (event.button() == 0); // left=true, right=false
			ClientPlayNetworking.send(new CombatModePayload(fakeId, on));
			cir.setReturnValue(true);
			return;
		}
		if (pvpButton != null && mouseX >= pvpButton.x() && mouseX <= pvpButton.x()+pvpButton.w()
				&& mouseY >= pvpButton.y() && mouseY <= pvpButton.y()+pvpButton.h()) {
			boolean on = (event.button() == 0); // left=true, right=false
			ClientPlayNetworking.send(new PvpPayload(fakeId, on));
			cir.setReturnValue(true);
			return;
		}
		if (sortButton != null && mouseX >= sortButton.x() && mouseX <= sortButton.x()+sortButton.w()
				&& mouseY >= sortButton.y() && mouseY <= sortButton.y()+sortButton.h()) {
			// Any non-left button sends sort variant 1.
			ClientPlayNetworking.send(new SortPayload(fakeId, event.button() == 0 ? 0 : 1)); // 0=left, 1=other
			cir.setReturnValue(true);
			return;
		}
		if (xpButton != null && mouseX >= xpButton.x() && mouseX <= xpButton.x()+xpButton.w()
				&& mouseY >= xpButton.y() && mouseY <= xpButton.y()+xpButton.h()) {
			// The XP flag is true for any non-left button and false for left.
			ClientPlayNetworking.send(new XpExtractPayload(fakeId, event.button() != 0)); // left=false, other=true
			cir.setReturnValue(true);
			return;
		}
		if (exitButton != null && mouseX >= exitButton.x() && mouseX <= exitButton.x()+exitButton.w()
				&& mouseY >= exitButton.y() && mouseY <= exitButton.y()+exitButton.h()) {
			ClientPlayNetworking.send(
					new FakePlayerExitPayload(fakeId, event.button() != 0)); // left=false, other=true
			cir.setReturnValue(true);
			return;
		}

		// Non-left clicks outside the right column are passed on to vanilla.
		if (event.button() != 0) return; // left-click only for mode toggles

		// Mode toggle buttons
		for (var btn : modeButtons) {
			// Combat is skipped so it is never sent as a mode toggle with id 0. The other
			// right-column entries were already caught by the checks above whenever the cursor was
			// on them.
			if (btn == combatButton) continue;
			if (mouseX >= btn.x() && mouseX <= btn.x()+btn.w()
					&& mouseY >= btn.y() && mouseY <= btn.y()+btn.h()) {
				// Sends the button's mode id (1 to 18 for the left columns); what each id does is
				// decided by the receiver of ToggleModePayload.
				ClientPlayNetworking.send(new ToggleModePayload(fakeId, btn.mode()));
				cir.setReturnValue(true);
				return;
			}
		}
	}

	@Unique
	private static String getBackpackTitleKey(AbstractContainerScreen<?> screen) {
		ComponentContents contents = screen.getTitle().getContents();
		if (contents instanceof TranslatableContents tc) {
			String key = tc.getKey();
			if ("fakeplayer.backpack.title".equals(key)) return key;
		}
		return null;
	}

	@Unique
	private static String getBackpackName(AbstractContainerScreen<?> screen) {
		ComponentContents contents = screen.getTitle().getContents();
		if (contents instanceof TranslatableContents tc) {
			Object[] args = tc.getArgs();
			if (args != null && args.length > 0) return String.valueOf(args[0]);
		}
		return "";
	}
}
