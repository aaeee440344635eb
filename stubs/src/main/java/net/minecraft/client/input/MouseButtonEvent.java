/* Stand-in for Minecraft's MouseButtonEvent: a mouse button pressed at a screen position (0 left, 1 right, 2 middle). */
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {}
