/* Stand-in for Minecraft's KeyEvent: a key pressed (GLFW key code), with its scancode and modifiers. */
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public static final int ESCAPE = 256, ENTER = 257, TAB = 258, BACKSPACE = 259, DELETE = 261;
}
