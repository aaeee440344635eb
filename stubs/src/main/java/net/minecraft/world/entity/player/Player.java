/*
 * Stand-in for Minecraft's Player: inventory, food, abilities and experience, poses, the
 * melee attack and the right-click on an entity, dropping and picking up items, menus.
 */
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    protected FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    public int experienceLevel, totalExperience;
    public float experienceProgress;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public FishingHook fishing;
    protected int attackStrengthTicker;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.id();
        this.inventoryMenu = new InventoryMenu(inventory, this);
        this.containerMenu = inventoryMenu;
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
        setHealth(getMaxHealth());
    }

    public GameProfile getGameProfile() { return gameProfile; }
    @Override public Component getName() { return Component.literal(gameProfile.name()); }
    public Inventory getInventory() { return inventory; }
    public FoodData getFoodData() { return foodData; }
    public Abilities getAbilities() { return abilities; }
    public abstract boolean isCreative();
    @Override public abstract boolean isSpectator();
    public boolean hasInfiniteMaterials() { return isCreative(); }
    public boolean mayBuild() { return abilities.mayBuild; }
    /** Creative and spectator players take no damage. */
    @Override public boolean hurtServer(ServerLevel level, net.minecraft.world.damagesource.DamageSource source, float amount) {
        // All damage is blocked while invulnerable, while in Minecraft damage tagged to bypass
        // invulnerability, such as the void, still hurts.
        return !abilities.invulnerable && super.hurtServer(level, source, amount);
    }
    public double blockInteractionRange() { return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE); }
    public double entityInteractionRange() { return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE); }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public void displayClientMessage(Component message, boolean overlay) {}
    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

    /** How fast the held item breaks the block: the tool's speed, slower under water or in the air. */
    public float getDestroySpeed(net.minecraft.world.level.block.state.BlockState state) {
        // Efficiency, haste and mining fatigue are left out, though they change Minecraft's mining
        // speed.
        float speed = getMainHandItem().getDestroySpeed(state);
        if (isUnderWater()) speed /= 5;
        if (!onGround()) speed /= 5;
        return speed;
    }

    public boolean hasCorrectToolForDrops(net.minecraft.world.level.block.state.BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }

    // ---- equipment lives in the inventory ----
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : inventory.getItem(slot.getInventoryIndex());
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(slot == EquipmentSlot.MAINHAND ? inventory.getSelectedSlot() : slot.getInventoryIndex(), stack);
    }

    // ---- size and pose ----
    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return switch (pose) {
            case CROUCHING -> new EntityDimensions(0.6f, 1.5f, 1.27f);
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> new EntityDimensions(0.6f, 0.6f, 0.4f);
            case SLEEPING, DYING -> new EntityDimensions(0.2f, 0.2f, 0.2f);
            default -> new EntityDimensions(0.6f, 1.8f, 1.62f);
        };
    }

    protected void updatePlayerPose() {
        if (isSleeping()) return;
        // Fall flying and spin attack poses are never chosen here, and spectators and passengers
        // still go through the fit check, from which Minecraft exempts them.
        Pose wanted = isSwimming() ? Pose.SWIMMING : isShiftKeyDown() && !abilities.flying ? Pose.CROUCHING : Pose.STANDING;
        if (!canFit(wanted)) wanted = canFit(Pose.CROUCHING) ? Pose.CROUCHING : Pose.SWIMMING;
        if (getPose() != wanted) setPose(wanted);
    }

    protected boolean canFit(Pose pose) {
        return level().getBlockCollisions(getDimensions(pose).makeBoundingBox(position()).deflate(1.0E-7)).isEmpty();
    }

    @Override
    public float getSpeed() {
        float s = super.getSpeed();
        // Minecraft applies the crouch and crawl slowdowns to the movement input, not to this
        // speed.
        return isShiftKeyDown() || getPose() == Pose.SWIMMING && !isInWater() ? s * 0.3f : s;
    }

    // ---- ticking ----
    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
        if (level() instanceof ServerLevel sl) {
            foodData.tick(sl, this);
            if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        }
        updatePlayerPose();
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (isSprinting() && (zza <= 0 || foodData.getFoodLevel() <= 6)) setSprinting(false);
        if (!isSpectator() && isAlive()) {
            for (Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                if (e instanceof ItemEntity item) item.playerTouch(this);
                else if (e instanceof ExperienceOrb orb) orb.playerTouch(this);
                else if (e instanceof net.minecraft.world.entity.projectile.AbstractArrow arrow) arrow.playerTouch(this);
            }
        }
    }

    // ---- attack and interaction ----
    public float getAttackStrengthScale(float partial) {
        float delay = (float) (20.0 / getAttributeValue(Attributes.ATTACK_SPEED));
        return Math.max(0, Math.min(1, (attackStrengthTicker + partial) / delay));
    }

    public void resetAttackStrengthTicker() { attackStrengthTicker = 0; }

    /** A melee hit: attack damage scaled by the cooldown, half again when falling (critical). */
    public void attack(Entity target) {
        if (!target.isAttackable() || target.skipAttackInteraction(this)) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        float scale = getAttackStrengthScale(0.5f);
        damage *= 0.2f + scale * scale * 0.8f;
        // Minecraft also denies a critical hit while sprinting, while blinded, or against a target
        // that is not living.
        boolean crit = scale > 0.9f && fallDistance > 0 && !onGround() && !onClimbable() && !isInWater() && !isPassenger();
        if (crit) damage *= 1.5f;
        var source = damageSources().playerAttack(this);
        damage += getMainHandItem().getItem().getAttackDamageBonus(target, damage, source);
        resetAttackStrengthTicker();
        if (level() instanceof ServerLevel sl && target.hurtServer(sl, source, damage)) {
            ItemStack weapon = getMainHandItem();
            if (target instanceof LivingEntity living) {
                weapon.postHurtEnemy(living, this);
                // There are no sweeping hits on nearby entities and no enchanted knockback here,
                // unlike Minecraft.
                if (isSprinting()) {
                    living.knockback(0.5, Math.sin(Math.toRadians(getYRot())), -Math.cos(Math.toRadians(getYRot())));
                    setSprinting(false);
                }
            }
            foodData.addExhaustion(0.1f);
        }
    }

    /** A right click on an entity: the entity's own reaction first, then the held item's. */
    public InteractionResult interactOn(Entity target, InteractionHand hand, Vec3 location) {
        // Minecraft's spectator opens the menu of an entity that offers one, while here a
        // spectator always passes.
        if (isSpectator()) return InteractionResult.PASS;
        ItemStack stack = getItemInHand(hand);
        InteractionResult r = target.interact(this, hand, location);
        if (r.consumesAction()) return r;
        if (!stack.isEmpty() && target instanceof LivingEntity living) {
            return stack.interactLivingEntity(this, living, hand);
        }
        return InteractionResult.PASS;
    }

    // ---- items ----
    public ItemEntity drop(ItemStack stack, boolean retainOwnership) { return drop(stack, false, retainOwnership); }

    /** Throws the stack from the eyes in the look direction, or randomly around when throwRandomly. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty() || level().isClientSide()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack.copy());
        item.setPickUpDelay(40);
        if (retainOwnership) item.setThrower(this);
        if (throwRandomly) {
            float f = random.nextFloat() * 0.5f, a = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            item.setDeltaMovement(getLookAngle().scale(0.3).add(0, 0.1, 0));
        }
        level().addFreshEntity(item);
        return item;
    }

    // ---- experience ----
    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + points);
        while (experienceProgress < 0) {
            float f = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) { giveExperienceLevels(-1); experienceProgress = 1 + f / getXpNeededForNextLevel(); }
            else { giveExperienceLevels(-1); experienceProgress = 0; }
        }
        while (experienceProgress >= 1) {
            experienceProgress = (experienceProgress - 1) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
        // Reaching level 0 also wipes total experience and progress, while Minecraft resets them
        // only when the level would fall below 0.
        if (experienceLevel == 0) { experienceProgress = 0; totalExperience = 0; }
    }

    // ---- menus ----
    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    public void closeContainer() { doCloseContainer(); }

    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    @Override
    public void die(net.minecraft.world.damagesource.DamageSource source) {
        super.die(source);
        setPose(Pose.DYING);
    }

    /**
     * Everything drops whatever the keepInventory rule, no item is destroyed by the curse of
     * vanishing, and no experience drops, unlike Minecraft.
     */
    @Override
    protected void dropAllDeathLoot(ServerLevel level, net.minecraft.world.damagesource.DamageSource source) { dropEquipment(level); }

    /** What a dying player drops: everything it carries. */
    protected void dropEquipment(ServerLevel level) { inventory.dropAll(); }
}
