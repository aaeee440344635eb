/*
 * Stand-in for Minecraft's LevelRenderer: a frame of the level extracts each living entity's render
 * state and gathers the frame's gizmos (debug lines and boxes); both stay readable until the next
 * frame. Nothing is drawn.
 */
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class LevelRenderer {
    private final LivingEntityRenderer<LivingEntity, LivingEntityRenderState, Object> livingRenderer = new LivingEntityRenderer<>();
    private final List<Gizmos.Gizmo> frameGizmos = new ArrayList<>();
    private final Map<Integer, LivingEntityRenderState> entityStates = new LinkedHashMap<>();

    public Gizmos.TemporaryCollection collectPerFrameRenderThreadGizmos() { return Gizmos.collectInto(frameGizmos); }

    /** The end of a frame's gizmo gathering. */
    private void finalizeGizmoCollection() {}

    /** One frame of the level (none without a level): entity render states, then the gizmos. */
    public void renderFrame(ClientLevel level) {
        entityStates.clear();
        frameGizmos.clear();
        if (level == null) return;
        for (Entity e : level.getAllEntities()) {
            if (!(e instanceof LivingEntity living)) continue;
            LivingEntityRenderState state = new LivingEntityRenderState();
            livingRenderer.extractRenderState(living, state, 1.0f);
            entityStates.put(e.getId(), state);
        }
        finalizeGizmoCollection();
    }

    public List<Gizmos.Gizmo> gizmos() { return frameGizmos; }
    public Map<Integer, LivingEntityRenderState> entityStates() { return entityStates; }
}
