/* Stand-in for Minecraft's AttributeMap: an entity's attribute instances, created on demand. */
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new HashMap<>();

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        // Never null, unlike Minecraft's.
        return instances.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double getValue(Holder<Attribute> attribute) { return getInstance(attribute).getValue(); }
}
