/* Stand-in for Minecraft's AbstractArrow: flies with gravity, hurts what it hits by its speed, sticks in blocks and is picked up. */
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private ItemStack pickupItem = new ItemStack(Items.ARROW);
    /**
     * Pickup is allowed by default whoever shot the arrow, so skeleton arrows can be taken, while
     * Minecraft allows it only for arrows shot by players.
     */
    private boolean critArrow, inGround, pickupAllowed = true;
    private double baseDamage = 2.0;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    public void setPickupItem(ItemStack stack, boolean pickupAllowed) { this.pickupItem = stack.copyWithCount(1); this.pickupAllowed = pickupAllowed; }
    public void setCritArrow(boolean crit) { critArrow = crit; }
    @Override protected double getDefaultGravity() { return 0.05; }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            if (++life >= 1200) discard();
            return;
        }
        moveAndHit();
        Vec3 v = getDeltaMovement();
        // The drag stays 0.99 in water too, where Minecraft's arrow keeps only 0.6 of its speed
        // each tick.
        if (!inGround && !isRemoved()) setDeltaMovement(v.x * 0.99, v.y * 0.99 - getGravity(), v.z * 0.99);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        int damage = (int) Math.ceil(Math.max(getDeltaMovement().length() * baseDamage, 0));
        if (critArrow) damage += random.nextInt(damage / 2 + 2);
        if (level() instanceof ServerLevel sl && target.hurtServer(sl, damageSources().arrow(this, getOwner()), damage)) {
            if (target instanceof LivingEntity le) {
                Vec3 push = getDeltaMovement().multiply(1, 0, 1).normalize().scale(0.6);
                le.push(push.x, 0.1, push.z);
            }
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        inGround = true;
        setDeltaMovement(Vec3.ZERO);
    }

    /** A player on an arrow in the ground takes it back. */
    public void playerTouch(Player player) {
        if (!inGround || level().isClientSide() || isRemoved()) return;
        if (pickupAllowed && player.getInventory().add(pickupItem.copy()) || !pickupAllowed && player.hasInfiniteMaterials()) discard();
    }
}
