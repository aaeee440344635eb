/* Stand-in for Minecraft's VillagerData: a villager's profession and level. */
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;

public record VillagerData(Holder<VillagerProfession> profession, int level) {}
