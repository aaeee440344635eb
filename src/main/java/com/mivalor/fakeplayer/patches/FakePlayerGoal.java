/*
 * Abstract base for fake-player behaviours. Each one is bound to a single fake entity and provides
 * use checks plus start, tick and stop hooks.
 */
package com.mivalor.fakeplayer.patches;

public abstract class FakePlayerGoal {
    protected final FakePlayerEntity fake;

    protected FakePlayerGoal(FakePlayerEntity fake) {
        this.fake = fake;
    }

    public abstract boolean canUse();
    public abstract void start();
    public abstract void tick();
    public abstract void stop();
    public abstract boolean canContinueToUse();
}
