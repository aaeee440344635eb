/* Stand-in for Minecraft's Options: the key mappings (GLFW key codes; mouse buttons as 0 and 1) and the camera type. */
package net.minecraft.client;

import net.minecraft.client.KeyMapping.Category;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, Category.MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, Category.MOVEMENT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, Category.MOVEMENT);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, Category.INVENTORY);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", 0, Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", 1, Category.GAMEPLAY);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() { return cameraType; }
}
