/*
 * Lets render states carry a head-hiding flag and a fake player id.
 */
package com.mivalor.fakeplayer.patches;

public interface LivingEntityRenderStateAccess {
    void setHideHead(boolean hideHead);
    boolean shouldHideHead();
    void setFakePlayerId(int fakePlayerId);
    int getFakePlayerId();
}
