/* Stand-in for Minecraft's ContainerSynchronizer: receives a menu's contents to send to the client. */
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried);
}
