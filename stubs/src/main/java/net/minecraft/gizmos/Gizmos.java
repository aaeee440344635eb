/* Stand-in for Minecraft's Gizmos: debug shapes, recorded with their arguments into the collection that is open. */
package net.minecraft.gizmos;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Gizmos {
    private static List<Gizmo> current;

    /** One shape: a line (from, to), a cuboid (a BlockPos or an AABB), a rect (from, to, face); a line's colour and width are its style's stroke. */
    public record Gizmo(String kind, Object from, Object to, Direction face, GizmoStyle style) {}

    public static TemporaryCollection collectInto(List<Gizmo> into) {
        TemporaryCollection c = new TemporaryCollection(current);
        current = into;
        return c;
    }

    private static void add(String kind, Object from, Object to, Direction face, GizmoStyle style) {
        if (current != null) current.add(new Gizmo(kind, from, to, face, style));
    }

    public static void line(Vec3 from, Vec3 to, int color, float width) { add("line", from, to, null, new GizmoStyle(color, width, 0)); }
    public static void cuboid(BlockPos pos, GizmoStyle style) { add("cuboid", pos, null, null, style); }
    public static void cuboid(AABB box, GizmoStyle style) { add("cuboid", box, null, null, style); }
    public static void rect(Vec3 from, Vec3 to, Direction face, GizmoStyle style) { add("rect", from, to, face, style); }

    public static final class TemporaryCollection implements AutoCloseable {
        private final List<Gizmo> previous;

        private TemporaryCollection(List<Gizmo> previous) { this.previous = previous; }

        @Override public void close() { current = previous; }
    }
}
