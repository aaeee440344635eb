/* Stand-in for Minecraft's GizmoStyle: stroke colour and width, fill colour. */
package net.minecraft.gizmos;

public record GizmoStyle(int stroke, float strokeWidth, int fill) {
    public static GizmoStyle fill(int color) { return new GizmoStyle(0, 0, color); }
}
