/*
 * Stand-in for Minecraft's LivingEntity: health and attributes, equipment, damage with armour,
 * shields and the totem, death, walking from its movement inputs (zza forward, xxa strafe) with
 * gravity, jumping, and using items over time.
 */
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity implements ContainerUser {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public float zza, xxa, yya;
    protected boolean jumping;
    private int noJumpDelay;
    public float yHeadRot, yBodyRot;
    public int hurtTime, deathTime;
    public boolean swinging;
    public InteractionHand swingingArm;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Optional<BlockPos> sleepingPos = Optional.empty();
    protected boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = (float) attributes.getValue(Attributes.MAX_HEALTH);
    }

    // ---- attributes ----
    /** The instance with the modifiers of what the entity holds and wears applied. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Item modifiers are summed again on every read and only ADD_VALUE entries count here,
        // while the game applies item modifiers of every operation when equipment changes.
        AttributeInstance inst = attributes.getInstance(attribute);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            Identifier id = Identifier.withDefaultNamespace("equipment." + slot.getName());
            inst.removeModifier(id);
            ItemStack stack = getItemBySlot(slot);
            ItemAttributeModifiers mods = stack.isEmpty() ? null : stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
            if (mods == null) continue;
            double sum = 0;
            for (ItemAttributeModifiers.Entry e : mods.modifiers()) {
                if (e.attribute() == attribute && e.slot().test(slot) && e.modifier().operation() == AttributeModifier.Operation.ADD_VALUE) sum += e.modifier().amount();
            }
            if (sum != 0) inst.addTransientModifier(new AttributeModifier(id, sum, AttributeModifier.Operation.ADD_VALUE));
        }
        return inst;
    }

    public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }

    // ---- health ----
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0, Math.min(h, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0; }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return isAlive(); }
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public void setLastHurtByMob(LivingEntity e) { lastHurtByMob = e; lastHurtByMobTimestamp = tickCount; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || amount <= 0) return false;
        // A hit during the cooldown is dropped here, while the game still applies the part of a
        // stronger hit that exceeds the last damage taken.
        if (invulnerableTime > 10) return false;
        if (isBlocking() && source.getDirectEntity() != null && !source.bypassesArmor()) {
            Vec3 to = source.getDirectEntity().position().subtract(position()).normalize();
            if (to.dot(getLookAngle()) > 0) {
                ItemStack shield = getUseItem();
                // Blocking costs the shield one point whatever the damage, while the game wears a
                // shield more for heavier hits.
                if (shield.isDamageableItem()) shield.hurtAndBreak(1, this, getUsedItemHand() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
                if (source.getDirectEntity() instanceof LivingEntity attacker) attacker.knockback(0.5, getX() - attacker.getX(), getZ() - attacker.getZ());
                return false;
            }
        }
        // Armour cuts a flat 4% per point, up to 20 points, and ignores the toughness,
        // enchantments and effects the game also counts: 10 armour and 10 damage leave 6 here,
        // where the game leaves 8.
        if (!source.bypassesArmor()) amount *= 1.0f - Math.min(20, getArmorValue()) / 25.0f;
        invulnerableTime = 20;
        hurtTime = 10;
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            if (source.getDirectEntity() != null) knockback(0.4, source.getDirectEntity().getX() - getX(), source.getDirectEntity().getZ() - getZ());
        }
        setHealth(health - amount);
        if (isDeadOrDying() && !checkTotemDeathProtection(source)) die(source);
        return true;
    }

    /** A totem in either hand saves the entity from death: it is used up and health returns. */
    private boolean checkTotemDeathProtection(DamageSource source) {
        // Only health is restored here, while the game also clears effects and grants
        // regeneration, absorption and fire resistance.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = getItemInHand(hand);
            if (stack.is(Items.TOTEM_OF_UNDYING)) {
                stack.shrink(1);
                setHealth(1.0f);
                return true;
            }
        }
        return false;
    }

    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        if (level() instanceof ServerLevel sl) dropAllDeathLoot(sl, source);
    }

    /**
     * Nothing drops in this stub, while the game drops loot, equipment and experience here.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {}

    public void knockback(double strength, double dx, double dz) {
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-4) return;
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x / 2 - dx / len * strength, onGround() ? Math.min(0.4, v.y / 2 + strength) : v.y, v.z / 2 - dz / len * strength);
    }

    @Override
    protected void checkFallDamage(double distance) {
        double safe = getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        int dmg = (int) Math.ceil(distance - safe);
        if (dmg > 0 && level() instanceof ServerLevel sl && !level().getBlockState(blockPosition()).is(net.minecraft.world.level.block.Blocks.WATER)) hurtServer(sl, damageSources().fall(), dmg);
    }

    public boolean hasLineOfSight(Entity other) {
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // ---- equipment ----
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public void swing(InteractionHand hand) { swinging = true; swingingArm = hand; }

    // ---- using items ----
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return usedItemHand; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedItemHand = hand;
        useItemRemaining = stack.getUseDuration(this);
    }

    public void releaseUsingItem() {
        if (!useItem.isEmpty()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        if (getItemInHand(usedItemHand) != useItem) { stopUsingItem(); return; }
        useItem.onUseTick(level(), this, useItemRemaining);
        if (--useItemRemaining <= 0 && useItem.getUseDuration(this) < 72000) completeUsingItem();
    }

    protected void completeUsingItem() {
        ItemStack result = useItem.finishUsingItem(level(), this);
        InteractionHand hand = usedItemHand;
        stopUsingItem();
        if (result != getItemInHand(hand)) setItemInHand(hand, result);
    }

    public boolean isBlocking() {
        return isUsingItem() && useItem.getUseAnimation() == ItemUseAnimation.BLOCK && getTicksUsingItem() >= 5;
    }

    // ---- sleeping ----
    public Optional<BlockPos> getSleepingPos() { return sleepingPos; }
    public boolean isSleeping() { return sleepingPos.isPresent(); }

    public void startSleeping(BlockPos pos) {
        sleepingPos = Optional.of(pos);
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        setPose(Pose.SLEEPING);
        setDeltaMovement(Vec3.ZERO);
    }

    public void stopSleeping() {
        if (sleepingPos.isEmpty()) return;
        BlockPos p = sleepingPos.get();
        sleepingPos = Optional.empty();
        setPose(Pose.STANDING);
        // The entity stands up at the bed block itself here, while the game looks for a free spot
        // beside the bed.
        setPos(p.getX() + 0.5, p.getY() + 0.5625, p.getZ() + 0.5);
    }

    // ---- rotation ----
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float r) { yHeadRot = r; }
    @Override public void setYBodyRot(float r) { yBodyRot = r; }

    // ---- movement ----
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    /**
     * Block jump factor and jump boost are ignored here, unlike the game.
     */
    protected float getJumpPower() { return (float) getAttributeValue(Attributes.JUMP_STRENGTH); }

    public void jumpFromGround() {
        float power = getJumpPower();
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x, Math.max(power, v.y), v.z);
        if (isSprinting()) {
            double r = Math.toRadians(getYRot());
            addDeltaMovement(new Vec3(-Math.sin(r) * 0.2, 0, Math.cos(r) * 0.2));
        }
    }

    public boolean onClimbable() { return level().getBlockState(blockPosition()).is(BlockTags.CLIMBABLE); }

    public float getSpeed() { return (float) getAttributeValue(Attributes.MOVEMENT_SPEED) * (isSprinting() ? 1.3f : 1.0f); }

    @Override protected double getDefaultGravity() { return 0.08; }

    @Override
    public void tick() {
        super.tick();
        updatingUsingItem();
        if (hurtTime > 0) hurtTime--;
        // The swing flag clears on the next tick here, while the game plays a swing over several
        // ticks with a counter.
        if (swinging) swinging = false;
        if (isDeadOrDying()) { tickDeath(); return; }
        aiStep();
        if (yBodyRot != getYRot() && !isUsingItem()) yBodyRot = getYRot();
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (isImmobile()) { jumping = false; xxa = 0; zza = 0; }
        if (jumping) {
            if (isInWater()) addDeltaMovement(new Vec3(0, 0.04, 0));
            else if (onGround() && noJumpDelay == 0) { jumpFromGround(); noJumpDelay = 10; }
        } else noJumpDelay = 0;
        travel(new Vec3(xxa * 0.98, yya, zza * 0.98));
    }

    protected boolean isImmobile() { return isDeadOrDying() || isSleeping(); }

    /**
     * Walks by the input (x strafe, z forward): on the ground it gains speed * 0.216 / friction³ of the
     * block below, in the air 0.02; then it falls and slows by friction * 0.91 (friction 1 in the air).
     */
    public void travel(Vec3 input) {
        boolean water = isInWater();
        float blockFriction = onGround() ? level().getBlockState(BlockPos.containing(getX(), getY() - 0.5000001, getZ())).getBlock().getFriction() : 1.0f;
        float friction = blockFriction * 0.91f;
        float accel = water ? 0.02f : onGround() ? getSpeed() * (0.21600002f / (blockFriction * blockFriction * blockFriction)) : 0.02f;
        moveRelative(accel, input);
        if (onClimbable()) {
            Vec3 v = getDeltaMovement();
            setDeltaMovement(v.x, Math.max(v.y, horizontalCollision || jumping ? 0.2 : -0.15), v.z);
        }
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        if (water) setDeltaMovement(v.x * 0.8, (v.y - getGravity() / 16) * 0.8, v.z * 0.8);
        else setDeltaMovement(v.x * friction, (v.y - getGravity()) * 0.98, v.z * friction);
    }

    public void moveRelative(float speed, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 in = (len > 1 ? input.normalize() : input).scale(speed);
        double sin = Math.sin(Math.toRadians(getYRot())), cos = Math.cos(Math.toRadians(getYRot()));
        addDeltaMovement(new Vec3(in.x * cos - in.z * sin, in.y, in.z * cos + in.x * sin));
    }
}
