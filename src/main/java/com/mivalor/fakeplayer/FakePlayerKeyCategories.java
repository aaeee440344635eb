/*
 * Registers a key mapping category under the fakeplayer namespace, used by the settings key
 * binding.
 */
package com.mivalor.fakeplayer;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

public class FakePlayerKeyCategories {

    public static final KeyMapping.Category FAKEPLAYER =
            KeyMapping.Category.register(
                    Identifier.fromNamespaceAndPath("fakeplayer", "fakeplayer"));
}
