/*
 * Presents a fake player as a 54-slot chest-style container in which some slots are control
 * buttons (a skin head at 0, mode toggles at 5, 6 and 8–17) and the rest map onto the entity's own
 * inventory through toFakeSlot. The constructor registers each toggle as a ToggleDef holding a
 * getter and setter on the entity, and getItem rebuilds button icons from those getters on every
 * read, so icons follow live state. handleToggle is the click path: it flips a mode, runs a
 * one-shot action when attack or use is switched off, refreshes the cached icons, syncs modes to a
 * ServerPlayer and reports the change in chat. Reads and writes on other slots go straight to the
 * entity's inventory, and this class holds no copy of those items.
 */
package com.mivalor.fakeplayer.patches;

import com.mivalor.fakeplayer.utils.Lang;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 创建fakeplayer后交互界面。
 */
public class FakePlayerInventoryContainer implements Container {
    /**
     * Entity whose inventory, mode flags and position every method reads or changes.
     */
    final FakePlayerEntity fake;

    /**
     * One toggle button: its container slot, translation keys for its name, on text, off text and
     * lore, and the getter and setter that read and change the mode on the entity.
     */
    public record ToggleDef(int slot, String nameKey, String onKey, String offKey,
                            BooleanSupplier getter, Consumer<Boolean> setter, String commentKey) {}

    /**
     * Cached icon per container slot, indexed like the container; only toggle slots are filled,
     * first here in the constructor and again after every handleToggle.
     */
    private final ItemStack[] buttons = new ItemStack[54];
    final List<ToggleDef> toggles = new ArrayList<>();

    public FakePlayerInventoryContainer(FakePlayerEntity fake) {
        this.fake = fake;

        // Slot 7 gets no toggle because toFakeSlot maps it to entity index 40, and slot 0 is the
        // skin head handled in handleToggle.
        registerToggle(5, "fakeplayer.toggle.attack.name", "fakeplayer.state.on", "fakeplayer.state.off",
                fake::isAttackMode, (Boolean v) -> fake.setAttackMode(v), "fakeplayer.toggle.attack.comment");
        registerToggle(6, "fakeplayer.toggle.break.name", "fakeplayer.state.on", "fakeplayer.state.off",
                fake::isBreakMode, (Boolean v) -> fake.setBreakMode(v), "fakeplayer.toggle.break.comment");
        registerToggle(8, "fakeplayer.toggle.use.name", "fakeplayer.state.on", "fakeplayer.state.off",
                fake::isUseMode, (Boolean v) -> fake.setUseMode(v), "fakeplayer.toggle.use.comment");
        registerToggle(9, "fakeplayer.toggle.melee.name", "fakeplayer.state.on", "fakeplayer.state.off",
                fake::isMeleeMode, (Boolean v) -> fake.setMeleeMode(v), "fakeplayer.toggle.melee.comment");
        registerToggle(10, "fakeplayer.toggle.defense.name", "fakeplayer.state.on", "fakeplayer.state.off",
                fake::isDefenseMode, (Boolean v) -> fake.setDefenseMode(v), "fakeplayer.toggle.defense.comment");
        // Ranged and mace setters also clear the paused flag, so setting either mode, on or off,
        // always leaves it unpaused.
        registerToggle(11, "fakeplayer.toggle.ranged.name", "fakeplayer.state.on", "fakeplayer.state.off",
                fake::isRangedMode, (Boolean v) -> { fake.setRangedMode(v); fake.setRangedPaused(false); }, "fakeplayer.toggle.ranged.comment");
        registerToggle(12, "fakeplayer.toggle.mace.name", "fakeplayer.state.on", "fakeplayer.state.off",
                fake::isMaceMode, (Boolean v) -> { fake.setMaceMode(v); fake.setMacePaused(false); }, "fakeplayer.toggle.mace.comment");
        registerToggle(13, "fakeplayer.toggle.equip.name", "fakeplayer.state.on", "fakeplayer.state.off",
                fake::isEquipMode, (Boolean v) -> fake.setEquipMode(v), "fakeplayer.toggle.equip.comment");
        registerToggle(14, "fakeplayer.toggle.repair.name", "fakeplayer.state.on", "fakeplayer.state.off",
                fake::isAutoRepairMode, (Boolean v) -> fake.setAutoRepairMode(v), "fakeplayer.toggle.repair.comment");
        registerToggle(15, "fakeplayer.toggle.autoeat.name", "fakeplayer.state.on", "fakeplayer.state.off",
                fake::isAutoEatMode, (Boolean v) -> fake.setAutoEatMode(v), "fakeplayer.toggle.autoeat.comment");
        registerToggle(16, "fakeplayer.toggle.fishing.name", "fakeplayer.state.on", "fakeplayer.state.off",
                fake::isFishingMode, (Boolean v) -> fake.setFishingMode(v), "fakeplayer.toggle.fishing.comment");
        registerToggle(17, "fakeplayer.toggle.bothhands.name", "fakeplayer.state.on", "fakeplayer.state.off",
                fake::isBothHandsUseMode, (Boolean v) -> fake.setBothHandsUseMode(v), "fakeplayer.toggle.bothhands.comment");

        for (ToggleDef t : toggles) {
            buttons[t.slot] = createToggleIcon(t.slot, t.getter.getAsBoolean(), t.nameKey, t.onKey, t.offKey, t.commentKey);
        }
    }

    private void registerToggle(int slot, String nameKey, String onKey, String offKey,
                                BooleanSupplier getter, Consumer<Boolean> setter, String commentKey) {
        toggles.add(new ToggleDef(slot, nameKey, onKey, offKey, getter, setter, commentKey));
    }

    /**
     * Linear search of the registered toggles; returns null for any slot with no toggle, including
     * 0 and 7.
     */
    public ToggleDef findToggle(int slot) {
        for (ToggleDef t : toggles) {
            if (t.slot == slot) return t;
        }
        return null;
    }

    /**
     * Button slots refuse removal and writes and never map to the entity inventory.
     */
    public boolean isButton(int slot) {
        return slot == 0 || findToggle(slot) != null;
    }

    /**
     * Callers are expected to pass only slots for which isButton is true, since the toggle found
     * here is used without a null check.
     */
    public void handleToggle(int slot, int button, Player player) {
        // Mouse button 0 picks random skin mode and any other button picks reset; this only sets
        // the pending flag and mode on the entity and applies no skin here.
        if (slot == 0) {
            fake.pendingStrayskins = true;
            fake.strayskinsMode = (button == 0);
            player.sendSystemMessage(Lang.t("fakeplayer.skin.action", Lang.aqua(fake.getGameProfile().name()), Lang.t(button == 0 ? "fakeplayer.skin.random" : "fakeplayer.skin.reset")));
            return;
        }
        ToggleDef t = findToggle(slot);
        boolean now;
        // While ranged or mace is paused, a click forces the mode off instead of flipping the
        // getter's value; the setter clears the pause too, so the next click turns it on.
        if (slot == 11 && fake.isRangedPaused()) {
            now = false;
        } else if (slot == 12 && fake.isMacePaused()) {
            now = false;
        } else {
            now = !t.getter.getAsBoolean();
        }

        t.setter.accept(now);

        // Records that equip mode was switched off by hand; switching it on sets no such flag.
        if (slot == 13 && !now) fake.setManualEquipOff(true);

        // Switching attack off also makes one immediate hit: it searches pickable living entities,
        // other fake players excluded, in the bounding box swept 6 blocks along the look vector
        // and inflated by 1, and hits the first whose box, grown by 0.3, meets the 6-block ray
        // from the eyes. The first match in the order getEntities returns is taken, not the
        // nearest.
        if (slot == 5 && !now) {
            Vec3 eyePos = fake.getEyePosition();
            Vec3 lookVec = fake.getLookAngle();
            Vec3 endPos = eyePos.add(lookVec.scale(6.0));
            AABB searchBox = fake.getBoundingBox().expandTowards(lookVec.scale(6.0)).inflate(1.0);
            for (Entity e : fake.level().getEntities(fake, searchBox,
                    e1 -> e1.isPickable() && e1 instanceof net.minecraft.world.entity.LivingEntity && !(e1 instanceof FakePlayerEntity))) {
                AABB bb = e.getBoundingBox().inflate(0.3);
                Vec3 hit = bb.clip(eyePos, endPos).orElse(null);
                if (hit != null) {
                    fake.doHurtTarget(e);
                    fake.swing(InteractionHand.MAIN_HAND);
                    break;
                }
            }
        }

        // Switching use off also makes one immediate use: a 6-block block ray using outline shapes
        // and ignoring fluids; on a block hit the main-hand item is used on the block, and only if
        // that returns PASS is it used in the air, otherwise it is used in the air directly; the
        // hand swings in every case.
        if (slot == 8 && !now) {
            net.minecraft.world.phys.BlockHitResult bhr = fake.level().clip(new net.minecraft.world.level.ClipContext(
                    fake.getEyePosition(), fake.getEyePosition().add(fake.getLookAngle().scale(6.0)),
                    net.minecraft.world.level.ClipContext.Block.OUTLINE, net.minecraft.world.level.ClipContext.Fluid.NONE, fake));
            if (bhr.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
                net.minecraft.world.InteractionResult result = fake.gameMode.useItemOn(fake, fake.level(), fake.getMainHandItem(), InteractionHand.MAIN_HAND, bhr);
                if (result == net.minecraft.world.InteractionResult.PASS) {
                    fake.gameMode.useItem(fake, fake.level(), fake.getMainHandItem(), InteractionHand.MAIN_HAND);
                }
            } else {
                fake.gameMode.useItem(fake, fake.level(), fake.getMainHandItem(), InteractionHand.MAIN_HAND);
            }
            fake.swing(InteractionHand.MAIN_HAND);
        }

        // Icons are rebuilt after the setter and the side actions so the cache shows the state
        // they left behind, for example a mode that has just been switched off.
        for (ToggleDef toggle : toggles) {
            buttons[toggle.slot] = createToggleIcon(toggle.slot, toggle.getter.getAsBoolean(), toggle.nameKey, toggle.onKey, toggle.offKey, toggle.commentKey);
        }
        // Mode sync needs a server-side player; for other Player instances only the chat message
        // below is sent.
        if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
            com.mivalor.fakeplayer.FakePlayerMod.sendModesSync(sp, fake);
        }
        // On uses green text and onKey, off uses yellow text and offKey, with the toggle name
        // coloured to match.
        player.sendSystemMessage(Lang.t(now ? "fakeplayer.toggle.mode" : "fakeplayer.toggle.modeOff",
                Lang.aqua(fake.getGameProfile().name()),
                now ? Lang.green(Lang.t(t.nameKey)) : Lang.yellow(Lang.t(t.nameKey)),
                now ? Lang.green(Lang.t(t.onKey)) : Lang.yellow(Lang.t(t.offKey))));
    }

    /**
     * Fallback icon for toggle slots without an item icon (8 and 17): structure void when on,
     * barrier when off, with a green or red name; lore is added only when commentKey is non-null
     * and non-empty.
     */
    private static ItemStack createItem(boolean on, String nameKey, String onKey, String offKey, String commentKey) {
        ItemStack stack = new ItemStack(on ? Items.STRUCTURE_VOID : Items.BARRIER);
        stack.set(DataComponents.ITEM_NAME, on
                ? Lang.green(Lang.t("fakeplayer.item.on", Lang.t(nameKey), Lang.t(onKey)))
                : Lang.red(Lang.t("fakeplayer.item.off", Lang.t(nameKey), Lang.t(offKey))));
        if (commentKey != null && !commentKey.isEmpty()) {
            stack.set(DataComponents.LORE, new ItemLore(List.of(
                    Lang.t("fakeplayer.item.lore", Lang.gray(Lang.t(commentKey))))));
        }
        return stack;
    }

    /**
     * Keeps the real item in both states and, when off, swaps only its model for a gray one in the
     * fakeplayer namespace, so the item type and its tooltip stay the same.
     */
    private static ItemStack createIconItem(boolean on, Item item, String grayModelName, String nameKey, String onKey, String offKey, String commentKey) {
        ItemStack stack = new ItemStack(item);
        if (!on) {
            stack.set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath("fakeplayer", grayModelName));
        }
        stack.set(DataComponents.ITEM_NAME, on
                ? Lang.green(Lang.t("fakeplayer.item.on", Lang.t(nameKey), Lang.t(onKey)))
                : Lang.red(Lang.t("fakeplayer.item.off", Lang.t(nameKey), Lang.t(offKey))));
        if (commentKey != null && !commentKey.isEmpty()) {
            stack.set(DataComponents.LORE, new ItemLore(List.of(
                    Lang.t("fakeplayer.item.lore", Lang.gray(Lang.t(commentKey))))));
        }
        return stack;
    }

    /**
     * This table, grayModelForSlot and isIconSlot must list the same slots: isIconSlot returning
     * true for a slot missing here would hand createIconItem a null item.
     */
    private static Item iconItemForSlot(int slot) {
        return switch (slot) {
            case 5 -> Items.DIAMOND_SWORD;
            case 6 -> Items.DIAMOND_PICKAXE;
            case 9 -> Items.NETHERITE_SWORD;
            case 10 -> Items.WATER_BUCKET;
            case 11 -> Items.BOW;
            case 12 -> Items.MACE;
            case 13 -> Items.NETHERITE_CHESTPLATE;
            case 14 -> Items.EXPERIENCE_BOTTLE;
            case 15 -> Items.BREAD;
            case 16 -> Items.FISHING_ROD;
            default -> null;
        };
    }

    private static String grayModelForSlot(int slot) {
        return switch (slot) {
            case 5 -> "diamond_sword_gray";
            case 6 -> "diamond_pickaxe_gray";
            case 9 -> "netherite_sword_gray";
            case 10 -> "water_bucket_gray";
            case 11 -> "bow_gray";
            case 12 -> "mace_gray";
            case 13 -> "netherite_chestplate_gray";
            case 14 -> "experience_bottle_gray";
            case 15 -> "bread_gray";
            case 16 -> "fishing_rod_gray";
            default -> null;
        };
    }

    /**
     * Slots 8 and 17 are toggles but are left out, so they use the structure void or barrier icon
     * from createItem.
     */
    private static boolean isIconSlot(int slot) {
        return switch (slot) {
            case 5, 6, 9, 10, 11, 12, 13, 14, 15, 16 -> true;
            default -> false;
        };
    }

    private static ItemStack createToggleIcon(int slot, boolean on, String nameKey, String onKey, String offKey, String commentKey) {
        if (isIconSlot(slot)) {
            return createIconItem(on, iconItemForSlot(slot), grayModelForSlot(slot), nameKey, onKey, offKey, commentKey);
        }
        return createItem(on, nameKey, onKey, offKey, commentKey);
    }

    /**
     * Paused icon: always the gray model with a yellow paused name, and no lore or on/off text.
     */
    private static ItemStack createPausedIconItem(Item item, String grayModelName, String nameKey) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath("fakeplayer", grayModelName));
        stack.set(DataComponents.ITEM_NAME, Lang.t("fakeplayer.item.paused", Lang.yellow(Lang.t(nameKey))));
        return stack;
    }

    /**
     * The head shows the fake player's own skin when it has a profile; the TooltipDisplay keeps
     * the tooltip visible but hides the profile line.
     */
    private ItemStack createPlayerHead() {
        ItemStack stack = new ItemStack(Items.PLAYER_HEAD);
        GameProfile gp = fake.getGameProfile();
        if (gp != null) {
            stack.set(DataComponents.PROFILE, ResolvableProfile.createResolved(gp));
        }
        stack.set(DataComponents.ITEM_NAME, Lang.t("fakeplayer.skin.switch"));
        stack.set(DataComponents.LORE, new ItemLore(List.of(
                Lang.t("fakeplayer.skin.lore1"),
                Lang.t("fakeplayer.skin.lore2"),
                Lang.t("fakeplayer.skin.lore3"))));
        LinkedHashSet<DataComponentType<?>> hidden = new LinkedHashSet<>();
        hidden.add(DataComponents.PROFILE);
        stack.set(DataComponents.TOOLTIP_DISPLAY, new TooltipDisplay(false, hidden));
        return stack;
    }

    @Override
    public int getContainerSize() {
        // Six rows of nine, matching the largest chest menu; toFakeSlot and the button slots
        // together cover indices 0 to 53.
        return 54;
    }

    /**
     * Sorts entity indices 1 to 35 inclusive, so index 0 and indices 36 and up are left where they
     * are.
     */
    private void sortInventory() {
        sortRange(fake.getInventory(), 1, 35);
    }

    public void sort() {
        sortInventory();
    }

    /**
     * Inclusive range. Each stack is copied and its slot emptied, then equal stacks with equal
     * components are merged up to their max size, sorted and written back from the start of the
     * range. Example: 40 and 40 cobblestone become one stack of 64 and one of 16.
     */
    private void sortRange(Container inv, int from, int to) {
        List<ItemStack> all = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) all.add(s.copy());
            inv.setItem(i, ItemStack.EMPTY);
        }
        List<ItemStack> merged = new ArrayList<>();
        for (ItemStack stack : all) {
            boolean placed = false;
            for (ItemStack target : merged) {
                if (ItemStack.isSameItemSameComponents(stack, target)) {
                    int space = target.getMaxStackSize() - target.getCount();
                    if (space > 0) {
                        int add = Math.min(space, stack.getCount());
                        target.grow(add);
                        stack.shrink(add);
                    }
                    // A fully absorbed stack stops the search; a remainder keeps trying later
                    // matches and becomes a new entry if any is left.
                    if (stack.isEmpty()) { placed = true; break; }
                }
            }
            if (!placed && !stack.isEmpty()) merged.add(stack);
        }
        // Sorts by item id text, then display name, both ignoring case; List.sort is stable, so
        // the merged 64 and 16 stacks keep their order.
        merged.sort((a, b) -> {
            int idCmp = a.getItem().toString().compareToIgnoreCase(b.getItem().toString());
            if (idCmp != 0) return idCmp;
            return a.getHoverName().getString().compareToIgnoreCase(b.getHoverName().getString());
        });
        int slot = from;
        for (ItemStack stack : merged) {
            // Merging never yields more stacks than were taken out, so the range always has room
            // and this guard never drops items.
            if (slot > to) break;
            inv.setItem(slot, stack);
            slot++;
        }
    }

    @Override
    public boolean isEmpty() {
        // Always false, because button slots always return an item.
        return false;
    }

    @Override
    public ItemStack getItem(int slot) {
        // Button icons are rebuilt on every read, with the paused checks first so a paused mode
        // shows the paused icon rather than its on or off icon.
        if (isButton(slot)) {
            if (slot == 0) return createPlayerHead();
            if (slot == 11 && fake.isRangedPaused()) return createPausedIconItem(Items.BOW, "bow_gray", "fakeplayer.toggle.ranged.name");
            if (slot == 12 && fake.isMacePaused()) return createPausedIconItem(Items.MACE, "mace_gray", "fakeplayer.toggle.mace.name");
            ToggleDef t = findToggle(slot);
            if (t != null) return createToggleIcon(t.slot, t.getter.getAsBoolean(), t.nameKey, t.onKey, t.offKey, t.commentKey);
            return buttons[slot];
        }
        // Non-button slots return the entity's own stack, not a copy, so changes to it reach the
        // entity directly.
        int fakeSlot = toFakeSlot(slot);
        if (fakeSlot >= 0) return fake.getInventory().getItem(fakeSlot);
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        if (isButton(slot)) return ItemStack.EMPTY;
        int fakeSlot = toFakeSlot(slot);
        if (fakeSlot >= 0) return fake.getInventory().removeItem(fakeSlot, amount);
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        if (isButton(slot)) return ItemStack.EMPTY;
        ItemStack stack = getItem(slot);
        if (!stack.isEmpty()) {
            int fakeSlot = toFakeSlot(slot);
            fake.getInventory().setItem(fakeSlot, ItemStack.EMPTY);
            return stack;
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Writes to button slots and unmapped slots are dropped without notice.
        if (isButton(slot)) return;
        int fakeSlot = toFakeSlot(slot);
        if (fakeSlot >= 0) fake.getInventory().setItem(fakeSlot, stack);
    }

    /**
     * Nothing to mark here because every write goes straight to the entity's inventory.
     */
    @Override
    public void setChanged() {}

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is 8 blocks squared; the menu stays open only while the fake player is alive and
        // within 8 blocks.
        return fake.isAlive() && player.distanceToSqr(fake) <= 64.0;
    }

    @Override
    public void clearContent() {
        // Clears entity indices 0 to 40, every index toFakeSlot can return; button icons are left
        // as they are.
        for (int i = 0; i < 41; i++) {
            fake.getInventory().setItem(i, ItemStack.EMPTY);
        }
    }

    /**
     * Maps container slots to entity inventory indices: 1 to 4 reversed onto 39 to 36 (slot 1
     * gives 39, slot 4 gives 36), 7 onto 40, 18 to 44 onto 9 to 35 (slot 18 gives 9), 45 to 53
     * onto 0 to 8 (slot 45 gives 0); every other slot gives -1.
     */
    private int toFakeSlot(int containerSlot) {
        if (containerSlot >= 1 && containerSlot <= 4) return 39 - (containerSlot - 1);
        if (containerSlot == 7) return 40;
        if (containerSlot >= 18 && containerSlot <= 44) return containerSlot - 9;
        if (containerSlot >= 45 && containerSlot <= 53) return containerSlot - 45;
        return -1;
    }
}
