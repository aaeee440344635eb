/* Stand-in for Minecraft's Villager: a trader with a profession and offers. */
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends PathfinderMob {
    private VillagerData data = new VillagerData(Holder.direct(VillagerProfession.NONE, new VillagerProfession("none")), 1);
    private final MerchantOffers offers = new MerchantOffers();

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    public VillagerData getVillagerData() { return data; }

    public void setProfession(ResourceKey<VillagerProfession> key) {
        data = new VillagerData(Holder.direct(key, new VillagerProfession(key.identifier().getPath())), data.level());
    }

    public MerchantOffers getOffers() { return offers; }
    public void notifyTrade(MerchantOffer offer) { offer.increaseUses(); }
}
