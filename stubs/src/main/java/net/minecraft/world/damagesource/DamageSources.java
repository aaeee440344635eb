/* Stand-in for Minecraft's DamageSources: factory for the damage kinds the game uses. */
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource generic() { return DamageSource.of("generic", null, null); }
    public DamageSource fall() { return new DamageSource("fall", null, null, true); }
    public DamageSource drown() { return new DamageSource("drown", null, null, true); }
    public DamageSource starve() { return new DamageSource("starve", null, null, true); }
    public DamageSource onFire() { return new DamageSource("onFire", null, null, true); }
    public DamageSource lava() { return DamageSource.of("lava", null, null); }
    public DamageSource genericKill() { return new DamageSource("genericKill", null, null, true); }
    public DamageSource playerAttack(Player p) { return DamageSource.of("player", p, p); }
    public DamageSource mobAttack(LivingEntity e) { return DamageSource.of("mob", e, e); }
    public DamageSource arrow(Entity arrow, Entity owner) { return DamageSource.of("arrow", arrow, owner); }
    public DamageSource thrown(Entity thrown, Entity owner) { return DamageSource.of("thrown", thrown, owner); }
    /**
     * This stub always uses the fireball kind, while Minecraft uses a separate unattributed kind
     * when the owner is null.
     */
    public DamageSource fireball(Entity ball, Entity owner) { return DamageSource.of("fireball", ball, owner); }
    public DamageSource explosion(Entity source, Entity owner) { return DamageSource.of("explosion", source, owner); }
}
