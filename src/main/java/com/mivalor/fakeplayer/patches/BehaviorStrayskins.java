/*
 * Every other tick, while the backpack is not viewed, runs a pending strayskins command once,
 * choosing "any" or "clear" from strayskinsMode.
 */
package com.mivalor.fakeplayer.patches;

public class BehaviorStrayskins extends BehaviorBase {

    public BehaviorStrayskins(FakePlayerEntity fake) { super(fake); }

    @Override
    public void tick() {
        if (fake.tickCount % 2 != 0) return;
        if (fake.pendingStrayskins && !fake.isBackpackViewed()) {
            fake.pendingStrayskins = false;
            fake.executeCommand(fake.strayskinsMode ? "strayskins any" : "strayskins clear");
        }
    }
}
