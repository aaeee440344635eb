/* Stand-in for Minecraft's Villager: a trader whose profession gives its offers; a right click opens its trade screen. */
package net.minecraft.world.entity.npc.villager;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Villager extends PathfinderMob {
    private VillagerData data = new VillagerData(Holder.direct(VillagerProfession.NONE, new VillagerProfession("none")), 1);
    private final MerchantOffers offers = new MerchantOffers();

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    public VillagerData getVillagerData() { return data; }

    /** Takes the profession and its first-level offers. */
    public void setProfession(ResourceKey<VillagerProfession> key) {
        // Each profession always gets these same two offers, while Minecraft picks a villager's
        // first-level offers at random from a longer trade list.
        data = new VillagerData(Holder.direct(key, new VillagerProfession(key.identifier().getPath())), data.level());
        offers.clear();
        if (key == VillagerProfession.FARMER) {
            offers.add(new MerchantOffer(new ItemCost(Items.WHEAT, 20), new ItemStack(Items.EMERALD), 16, 2, 0.05f));
            offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 1), new ItemStack(Items.BREAD, 6), 16, 1, 0.05f));
        } else if (key == VillagerProfession.ARMORER) {
            offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 5), new ItemStack(Items.IRON_HELMET), 12, 1, 0.2f));
            offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 4), Optional.of(new ItemCost(Items.BUCKET, 1)), new ItemStack(Items.IRON_BOOTS), 12, 1, 0.2f));
        } else if (key == VillagerProfession.FISHERMAN) {
            offers.add(new MerchantOffer(new ItemCost(Items.STRING, 20), new ItemStack(Items.EMERALD), 16, 2, 0.05f));
            offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 3), new ItemStack(Items.FISHING_ROD), 12, 1, 0.2f));
        }
    }

    public MerchantOffers getOffers() { return offers; }
    /**
     * Only the use count rises here, while Minecraft's villager also gains trading experience
     * toward its next level.
     */
    public void notifyTrade(MerchantOffer offer) { offer.increaseUses(); }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        if (offers.isEmpty() || hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (player instanceof ServerPlayer sp) {
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new MerchantMenu(id, inv), getDisplayName()))
                    .ifPresent(id -> sp.sendMerchantOffers(id, offers));
        }
        return InteractionResult.SUCCESS;
    }
}
