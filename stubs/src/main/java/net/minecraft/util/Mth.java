/* Stand-in for Minecraft's Mth: small math helpers. */
package net.minecraft.util;

public final class Mth {
    public static float wrapDegrees(float d) { d %= 360f; if (d >= 180f) d -= 360f; if (d < -180f) d += 360f; return d; }
    public static double wrapDegrees(double d) { d %= 360.0; if (d >= 180.0) d -= 360.0; if (d < -180.0) d += 360.0; return d; }
    public static int floor(double d) { return (int) Math.floor(d); }
    public static float clamp(float v, float lo, float hi) { return Math.max(lo, Math.min(hi, v)); }
    public static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }
    public static int clamp(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }
}
