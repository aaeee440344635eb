/* Stand-in for Minecraft's DamageSource: a damage kind with the entities behind it. */
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final String msgId;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final boolean bypassesArmor;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity, boolean bypassesArmor) {
        this.msgId = msgId; this.directEntity = directEntity; this.causingEntity = causingEntity; this.bypassesArmor = bypassesArmor;
    }

    public static DamageSource of(String msgId, Entity direct, Entity causing) { return new DamageSource(msgId, direct, causing, false); }

    /** The entity responsible (the shooter of an arrow, the attacker of a melee hit). */
    public Entity getEntity() { return causingEntity; }
    public Entity getDirectEntity() { return directEntity; }
    public String getMsgId() { return msgId; }
    public boolean bypassesArmor() { return bypassesArmor; }
    /**
     * Matches the message id here, while Minecraft's is() takes a damage type key or tag.
     */
    public boolean is(String id) { return msgId.equals(id); }
    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
