/* Stand-in for Minecraft's MenuType: the kind of a menu, which the client uses to build its own copy. */
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x1 = generic(1);
    public static final MenuType<ChestMenu> GENERIC_9x2 = generic(2);
    public static final MenuType<ChestMenu> GENERIC_9x3 = generic(3);
    public static final MenuType<ChestMenu> GENERIC_9x4 = generic(4);
    public static final MenuType<ChestMenu> GENERIC_9x5 = generic(5);
    public static final MenuType<ChestMenu> GENERIC_9x6 = generic(6);
    public static final MenuType<MerchantMenu> MERCHANT = new MenuType<>(MerchantMenu::new);

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    /** Builds the client's copy of a menu of this kind, with empty contents until the server sends them. */
    public T create(int containerId, Inventory playerInventory) { return constructor.create(containerId, playerInventory); }

    private static MenuType<ChestMenu> generic(int rows) {
        @SuppressWarnings("unchecked")
        MenuType<ChestMenu>[] self = new MenuType[1];
        self[0] = new MenuType<>((id, inv) -> new ChestMenu(self[0], id, inv, new SimpleContainer(rows * 9), rows));
        return self[0];
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory playerInventory);
    }
}
