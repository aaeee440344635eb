/*
 * Stand-in for Minecraft's FishingHook: a rod's bobber. It flies, floats on water, and while it
 * floats a fish comes after a while and bites (nibble) for a moment; reeling in then catches it.
 */
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class FishingHook extends Projectile {
    private int nibble;
    private int timeUntilHooked;
    private final int lureSpeed;

    /**
     * The luck argument is ignored here; Minecraft feeds it to the fishing loot table.
     */
    public FishingHook(Player owner, Level level, int luck, int lureSpeed) {
        super(EntityType.FISHING_BOBBER, level);
        this.lureSpeed = lureSpeed;
        setOwner(owner);
        owner.fishing = this;
        shootFromRotation(owner, owner.getXRot(), owner.getYRot(), 0.9f, 1.0f);
    }

    public Player getPlayerOwner() { return getOwner() instanceof Player p ? p : null; }
    @Override protected double getDefaultGravity() { return 0.03; }

    private boolean inWater() { return level().getBlockState(blockPosition()).is(Blocks.WATER); }

    @Override
    public void tick() {
        super.tick();
        Player owner = getPlayerOwner();
        if (owner == null || !owner.isAlive() || owner.fishing != this || distanceToSqr(owner) > 1024
                || !owner.getMainHandItem().is(Items.FISHING_ROD) && !owner.getOffhandItem().is(Items.FISHING_ROD)) {
            discard();
            return;
        }
        if (inWater()) {
            double surface = blockPosition().getY() + 0.875;
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.x * 0.9, (surface - getY()) * 0.1, v.z * 0.9);
            catchingFish(blockPosition());
        } else {
            nibble = 0;
            setDeltaMovement(getDeltaMovement().add(0, -getGravity(), 0));
        }
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.92));
    }

    /** One tick of waiting in the water at the position: a fish comes, bites for a moment, or gets away. */
    private void catchingFish(BlockPos pos) {
        if (nibble > 0) {
            nibble--;
        } else if (timeUntilHooked > 0) {
            if (--timeUntilHooked == 0) nibble = 20 + random.nextInt(20);
        } else {
            timeUntilHooked = Math.max(20, 100 + random.nextInt(500) - lureSpeed * 100);
        }
    }

    /** Open water: nothing but water and air around the bobber (5 x 5, from one below to one above). */
    public boolean isOpenWaterFishing() {
        BlockPos c = blockPosition();
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-2, -1, -2), c.offset(2, 1, 2))) {
            var s = level().getBlockState(p);
            if (!s.isAir() && !s.is(Blocks.WATER)) return false;
        }
        return true;
    }

    /** Reels in: a biting fish goes to the owner with some experience; returns the rod damage. */
    public int retrieve(ItemStack rod) {
        Player owner = getPlayerOwner();
        int damage = 0;
        if (owner != null && nibble > 0) {
            // A fixed cod, salmon or string roll replaces Minecraft's loot table, and the catch
            // appears at the owner instead of flying there from the bobber.
            ItemStack fish = new ItemStack(random.nextInt(10) < 6 ? Items.COD : random.nextInt(10) < 7 ? Items.SALMON : Items.STRING);
            ItemEntity item = new ItemEntity(level(), owner.getX(), owner.getY(), owner.getZ(), fish);
            item.setNoPickUpDelay();
            level().addFreshEntity(item);
            level().addFreshEntity(new ExperienceOrb(level(), owner.getX(), owner.getY() + 0.5, owner.getZ(), 1 + random.nextInt(6)));
            damage = 1;
        } else if (onGround()) {
            damage = 2;
        }
        discard();
        if (owner != null && owner.fishing == this) owner.fishing = null;
        return damage;
    }

    @Override
    public void remove(RemovalReason reason) {
        Player owner = getPlayerOwner();
        if (owner != null && owner.fishing == this) owner.fishing = null;
        super.remove(reason);
    }
}
