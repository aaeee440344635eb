/* Stand-in for Minecraft's ClientInput: the movement keys held (keyPresses) and the move vector they make (x left, y forward). */
package net.minecraft.client.player;

import net.minecraft.client.Options;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class ClientInput {
    public Input keyPresses = Input.EMPTY;
    private Vec2 moveVector = Vec2.ZERO;

    /** Reads the movement key mappings. */
    public void tick(Options o) {
        keyPresses = new Input(o.keyUp.isDown(), o.keyDown.isDown(), o.keyLeft.isDown(), o.keyRight.isDown(), o.keyJump.isDown(), o.keyShift.isDown(), o.keySprint.isDown());
        moveVector = new Vec2(axis(keyPresses.left(), keyPresses.right()), axis(keyPresses.forward(), keyPresses.backward()));
    }

    private static float axis(boolean plus, boolean minus) { return plus == minus ? 0 : plus ? 1 : -1; }
}
