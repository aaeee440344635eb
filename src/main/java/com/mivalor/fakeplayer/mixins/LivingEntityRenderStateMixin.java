/*
 * Adds two per-state fields to LivingEntityRenderState and exposes them through
 * LivingEntityRenderStateAccess, so a head-hiding flag and a fake player id can travel with the
 * render state from extraction onward.
 */
package com.mivalor.fakeplayer.mixins;

import com.mivalor.fakeplayer.patches.LivingEntityRenderStateAccess;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(LivingEntityRenderState.class)
public class LivingEntityRenderStateMixin implements LivingEntityRenderStateAccess {
    /**
     * Stays false until a renderer sets it.
     */
    @Unique private boolean fakeplayer$hideHead = false;
    /**
     * Starts at -1, the value the renderer mixin also writes for entities that are not registered
     * fake players.
     */
    @Unique private int fakeplayer$fakePlayerId = -1;

    @Override public void setHideHead(boolean hide) {
        fakeplayer$hideHead = hide;
    }

    @Override public boolean shouldHideHead() {
        return fakeplayer$hideHead;
    }

    @Override public void setFakePlayerId(int id) { fakeplayer$fakePlayerId = id; }
    @Override public int getFakePlayerId() { return fakeplayer$fakePlayerId; }
}
