/*
 * Holds a list of pathfinder nodes and a cursor index that FakePlayerMoveControl reads and
 * advances one node at a time.
 */
package com.mivalor.fakeplayer.patches;

import java.util.List;

import net.minecraft.world.phys.Vec3;

public class FakePlayerPath {
    private final List<FakePlayerPathFinder.Node> nodes;
    private int index;

    public FakePlayerPath(List<FakePlayerPathFinder.Node> nodes) {
        this.nodes = nodes;
        this.index = 0;
    }

    /**
     * Returns null once every node has been passed.
     */
    public Vec3 getNextPos() {
        if (isDone()) return null;
        return this.nodes.get(this.index).asVec3();
    }

    public void advance() {
        if (!isDone()) this.index++;
    }

    public boolean isDone() {
        return this.index >= this.nodes.size();
    }
}
