// Stand-in for the Minecraft server internals: AttributeProvider, the base attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeProvider {
    private final Map<Holder<AttributeBase>, Double> base;

    AttributeProvider(Map<Holder<AttributeBase>, Double> base) {
        this.base = base;
    }

    /** The base value of the attribute, its default when not set. */
    public double b(Holder<AttributeBase> attribute) {
        return base.getOrDefault(attribute, attribute.a().defaultValue());
    }

    public static class Builder {
        private final Map<Holder<AttributeBase>, Double> base = new LinkedHashMap<>();

        public Builder a(Holder<AttributeBase> attribute, double value) {
            base.put(attribute, value);
            return this;
        }

        /** The finished provider. */
        public AttributeProvider a() {
            return new AttributeProvider(new LinkedHashMap<>(base));
        }
    }
}
