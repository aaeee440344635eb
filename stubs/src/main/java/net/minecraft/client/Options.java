/* Stand-in for Minecraft's Options: the key mappings (GLFW key codes; mouse buttons as 0 and 1), the controls that list them, and the camera type. */
package net.minecraft.client;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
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
    /** The controls: the game's mappings and those that mods register; the player finds a mapping here by name. */
    public KeyMapping[] keyMappings = KeyBindingHelper.withModKeys(
            new KeyMapping[] {keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyInventory, keyAttack, keyUse});
    /**
     * Unlike the game's Options, there is no setter here, so the camera always stays first person.
     */
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /** The control of that name, with or without the "key." prefix; null if none. */
    public KeyMapping keyMapping(String name) {
        for (KeyMapping k : keyMappings) if (k.getName().equals(name) || k.getName().equals("key." + name)) return k;
        return null;
    }

    public CameraType getCameraType() { return cameraType; }
}
