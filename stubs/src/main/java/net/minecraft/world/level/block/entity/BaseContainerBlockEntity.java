/* Stand-in for Minecraft's BaseContainerBlockEntity: a block entity holding slots, opened as a chest menu. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    private final NonNullList<ItemStack> items;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    /** Fills the slots from an item's stored contents (a placed shulker box). */
    public void applyContents(ItemContainerContents contents) { contents.copyInto(items); }
    public ItemContainerContents collectContents() { return ItemContainerContents.fromItems(items); }
    protected abstract Component getDefaultName();

    @Override public Component getDisplayName() { return getDefaultName(); }
    @Override public int getContainerSize() { return items.size(); }
    @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }
    /**
     * An out-of-range slot gives the empty stack here, while Minecraft's list lookup would throw.
     */
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY; }
    @Override public ItemStack removeItemNoUpdate(int slot) { ItemStack s = getItem(slot); setItem(slot, ItemStack.EMPTY); return s; }
    /**
     * The stack is stored without being capped to the slot's limit and without calling setChanged,
     * both of which Minecraft does.
     */
    @Override public void setItem(int slot, ItemStack stack) { if (slot >= 0 && slot < items.size()) items.set(slot, stack == null ? ItemStack.EMPTY : stack); }
    @Override public void clearContent() { items.clear(); }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack out = getItem(slot).split(amount);
        if (getItem(slot).isEmpty()) setItem(slot, ItemStack.EMPTY);
        return out;
    }

    /** Usable while it is in its level and the player is within 8 blocks. */
    @Override
    public boolean stillValid(Player player) {
        return level != null && level.getBlockEntity(worldPosition) == this && player.distanceToSqr(Vec3.atCenterOf(worldPosition)) <= 64.0;
    }

    @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) { return ChestMenu.threeRows(id, inventory, this); }
}
