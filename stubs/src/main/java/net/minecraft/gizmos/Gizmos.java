/* Stand-in for Minecraft's Gizmos: debug shapes, recorded into the collection that is open. */
package net.minecraft.gizmos;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Gizmos {
    private static List<Gizmo> current;

    public record Gizmo(String kind, Object a, Object b, int color) {}

    public static TemporaryCollection collectInto(List<Gizmo> into) {
        TemporaryCollection c = new TemporaryCollection(current);
        current = into;
        return c;
    }

    private static void add(String kind, Object a, Object b, int color) { if (current != null) current.add(new Gizmo(kind, a, b, color)); }

    public static void line(Vec3 from, Vec3 to, int color, float width) { add("line", from, to, color); }
    public static void cuboid(BlockPos pos, GizmoStyle style) { add("cuboid", pos, null, style.stroke()); }
    public static void cuboid(AABB box, GizmoStyle style) { add("cuboid", box, null, style.stroke()); }
    public static void rect(Vec3 from, Vec3 to, Direction face, GizmoStyle style) { add("rect", from, to, style.fill()); }

    public static final class TemporaryCollection implements AutoCloseable {
        private final List<Gizmo> previous;

        private TemporaryCollection(List<Gizmo> previous) { this.previous = previous; }

        @Override public void close() { current = previous; }
    }
}
