/*
 * Tracks the mimicked fake player id, where -1 means inactive, plus a tick cooldown.
 * setFakePlayerId starts the cooldown at 10, and the client tick handler counts it down to hold
 * back use and attack.
 */
package com.mivalor.fakeplayer;

/**
 * 客户端模仿状态管理器。
 * <p>
 * 记录当前激活的假人 entityId，供按键 tick 使用。
 */
public class MimicState {

    private static int fakePlayerId = -1;
    private static int cooldown = 0;

    public static void setFakePlayerId(int id) {
        fakePlayerId = id;
        cooldown = 10;
    }

    public static int getFakePlayerId() {
        return fakePlayerId;
    }

    public static boolean isActive() {
        return fakePlayerId >= 0;
    }

    public static void clear() {
        fakePlayerId = -1;
        cooldown = 0;
    }

    public static boolean isCoolingDown() {
        return cooldown > 0;
    }

    public static void tickCooldown() {
        if (cooldown > 0) cooldown--;
    }
}
