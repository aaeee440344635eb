/* Stand-in for Fabric API's KeyBindingHelper: adds a mod's key mapping to the game's controls (Options.keyMappings), where the player finds and binds it. */
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public final class KeyBindingHelper {
    private static final List<KeyMapping> MOD_KEYS = new ArrayList<>();

    private KeyBindingHelper() {}

    /** Adds the mapping to the controls of the running game and of each game started later. */
    public static KeyMapping registerKeyBinding(KeyMapping mapping) {
        // Registering the same mapping, or two mappings with one name, is accepted here; Fabric
        // API throws IllegalArgumentException for both.
        MOD_KEYS.add(mapping);
        Options options = Minecraft.getInstance().options;
        options.keyMappings = withModKeys(options.keyMappings);
        return mapping;
    }

    /** The game's mappings followed by the mods' mappings not among them. */
    public static KeyMapping[] withModKeys(KeyMapping[] keys) {
        List<KeyMapping> all = new ArrayList<>(List.of(keys));
        for (KeyMapping k : MOD_KEYS) if (!all.contains(k)) all.add(k);
        return all.toArray(KeyMapping[]::new);
    }
}
