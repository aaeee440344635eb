/* Stand-in for Minecraft's ExperienceOrb: experience that flies to a near player and repairs a damaged Mending item first. */
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() { return value; }

    /** The largest orb size that does not exceed the amount. */
    public static int getExperienceValue(int amount) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
        for (int s : sizes) if (amount >= s) return s;
        return 1;
    }

    @Override protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        setDeltaMovement(getDeltaMovement().add(0, -getGravity(), 0));
        Player p = level().getNearestPlayer(this, 8.0);
        if (p != null && !p.isSpectator()) {
            Vec3 to = new Vec3(p.getX() - getX(), p.getEyeY() - 1 - getY(), p.getZ() - getZ());
            double d = to.lengthSqr();
            if (d < 64) {
                double pull = 1 - Math.sqrt(d) / 8;
                setDeltaMovement(getDeltaMovement().add(to.normalize().scale(pull * pull * 0.1)));
            }
        }
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double f = onGround() ? 0.6 * 0.98 : 0.98;
        setDeltaMovement(v.x * f, v.y * 0.98, v.z * f);
        if (++age >= 6000) discard();
    }

    /** Repairs a damaged Mending item the player holds or wears (2 durability per point), the rest becomes experience. */
    public void playerTouch(Player player) {
        // No pickup delay on the player is checked or set here, unlike the game, where a player
        // takes at most one orb every two ticks.
        if (level().isClientSide() || isRemoved()) return;
        int left = value;
        // Every damaged Mending item is repaired in slot order here, while the game picks damaged
        // Mending items at random.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.getItemBySlot(slot);
            if (left <= 0 || !stack.isDamaged() || !hasMending(stack)) continue;
            int repair = Math.min(left * 2, stack.getDamageValue());
            stack.setDamageValue(stack.getDamageValue() - repair);
            left -= (repair + 1) / 2;
        }
        if (left > 0) player.giveExperiencePoints(left);
        discard();
    }

    private static boolean hasMending(ItemStack stack) {
        ItemEnchantments ench = stack.get(DataComponents.ENCHANTMENTS);
        if (ench == null) return false;
        for (Holder<Enchantment> h : ench.keySet()) if (h.is(Enchantments.MENDING)) return true;
        return false;
    }
}
