/* Stand-in for Minecraft's LevelRenderer: gathers the frame's gizmos (debug lines and boxes); nothing is drawn. */
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.gizmos.Gizmos;

public class LevelRenderer {
    private final List<Gizmos.Gizmo> frameGizmos = new ArrayList<>();

    public Gizmos.TemporaryCollection collectPerFrameRenderThreadGizmos() { return Gizmos.collectInto(frameGizmos); }

    /** The end of a frame's gizmo gathering: the gizmos of the last frame stay readable. */
    private void finalizeGizmoCollection() {}

    public List<Gizmos.Gizmo> renderFrame() {
        frameGizmos.clear();
        finalizeGizmoCollection();
        return frameGizmos;
    }
}
