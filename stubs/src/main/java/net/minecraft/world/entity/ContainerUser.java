/* Stand-in for Minecraft's ContainerUser: an entity that opens containers. */
package net.minecraft.world.entity;

public interface ContainerUser {
    default LivingEntity getLivingEntity() { return (LivingEntity) this; }
}
