/*
 * Converts an item tag holding "id", "Count" and a nested "tag" into the form with "id", "count"
 * and "components". parse divides the input into id, count, customData (the old "tag") and
 * leftover (every other key). Helper methods move entries out of customData into components, and
 * toDynamic is meant to be called after them: it nests the remaining customData under
 * "minecraft:custom_data" and merges everything over leftover.
 */
package ia.command;

import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.OptionalDynamic;

import java.util.Optional;
import java.util.Set;
import java.util.function.UnaryOperator;

import net.minecraft.util.datafix.schemas.DataConverterSchemaNamed;

public class ItemStackDataB {
    private final String itemId;
    private final int count;
    private Dynamic<?> components;
    private final Dynamic<?> leftover;
    /**
     * Package-private and reassigned on every change; it holds an empty map when the input lacks
     * "tag".
     */
    Dynamic<?> customData;

    public ItemStackDataB(String string, int i, Dynamic<?> dynamic) {
        this.itemId = DataConverterSchemaNamed.a(string);
        this.count = i;
        this.components = dynamic.emptyMap();
        this.customData = dynamic.get("tag").orElseEmptyMap();
        this.leftover = dynamic.remove("tag");
    }

    /**
     * Both "id" as a string and "Count" as a number are required, otherwise the result is empty.
     * Example: {id:"x", Count:2b, tag:{b:1}, Slot:1b} yields count 2, customData {b:1} and
     * leftover {Slot:1b}.
     */
    public static Optional<ItemStackDataB> parse(Dynamic<?> dynamic) {
        return dynamic.get("id").asString().apply2stable(
                (string, number) -> new ItemStackDataB(string, number.intValue(), dynamic.remove("id").remove("Count")),
                dynamic.get("Count").asNumber()
        ).result();
    }

    /**
     * Always removes the key, present or not, and hands back the value it held.
     */
    public OptionalDynamic<?> takeCustomData(String string) {
        OptionalDynamic<?> optionalDynamic = this.customData.get(string);
        this.customData = this.customData.remove(string);
        return optionalDynamic;
    }

    public void setComponent(String string, Dynamic<?> dynamic) {
        this.components = this.components.set(string, dynamic);
    }

    public void setComponentIfPresent(String string, OptionalDynamic<?> optionalDynamic) {
        optionalDynamic.result().ifPresent(dynamic -> this.components = this.components.set(string, dynamic));
    }

    /**
     * The key leaves customData in both cases; only when it had a value is that value set on the
     * passed Dynamic under the third argument.
     */
    public Dynamic<?> copyCustomDataTo(String oldCustomDataKey, Dynamic<?> dynamic, String string) {
        Optional<? extends Dynamic<?>> optional = this.takeCustomData(oldCustomDataKey).result();
        return optional.isPresent() ? dynamic.set(string, optional.get()) : dynamic;
    }

    /**
     * The key is taken out even when its value equals the given Dynamic, so such a value vanishes
     * instead of being copied into components.
     */
    public void transferCustomDataIfChanged(String oldCustomDataKey, String newCustomDataKey, Dynamic<?> dynamic) {
        Optional<? extends Dynamic<?>> optional = this.takeCustomData(oldCustomDataKey).result();
        if (optional.isPresent() && !optional.get().equals(dynamic)) {
            this.setComponent(newCustomDataKey, optional.get());
        }
    }

    public void moveCustomData(String oldCustomDataKey, String newCustomDataKey) {
        this.takeCustomData(oldCustomDataKey).result().ifPresent(dynamic -> this.setComponent(newCustomDataKey, dynamic));
    }

    /**
     * A true flag with a missing key does nothing; otherwise the operator sees the current value
     * or an empty map, and an empty-map result removes the key rather than storing it.
     */
    public void editCustomData(String key, boolean skipIfMissing, UnaryOperator<Dynamic<?>> unaryOperator) {
        OptionalDynamic<?> optionalDynamic = this.customData.get(key);
        if (!skipIfMissing || !optionalDynamic.result().isEmpty()) {
            Dynamic<?> dynamic = unaryOperator.apply(optionalDynamic.orElseEmptyMap());
            if (dynamic.equals(dynamic.emptyMap())) {
                this.customData = this.customData.remove(key);
            } else {
                this.customData = this.customData.set(key, dynamic);
            }
        }
    }

    public Dynamic<?> toDynamic() {
        Dynamic<?> dynamic = this.customData.emptyMap().set("id", this.customData.createString(this.itemId)).set("count", this.customData.createInt(this.count));
        // Custom data is only nested when non-empty, and components only written when non-empty.
        if (!this.customData.equals(this.customData.emptyMap())) {
            this.components = this.components.set("minecraft:custom_data", this.customData);
        }

        if (!this.components.equals(this.customData.emptyMap())) {
            dynamic = dynamic.set("components", this.components);
        }

        return mergeInto(dynamic, this.leftover);
    }

    /**
     * Adds the new entries into the leftover map; when the first value is not a map or merging
     * fails, the leftover keys are lost and the new compound is returned.
     */
    private static <T> Dynamic<T> mergeInto(Dynamic<T> dynamic1, Dynamic<?> dynamic2) {
        DynamicOps<T> dynamicOps = dynamic1.getOps();
        return dynamicOps.getMap(dynamic1.getValue())
                .flatMap(mapLike2 -> dynamicOps.mergeToMap(dynamic2.convert(dynamicOps).getValue(), mapLike2))
                .map(dynamic -> new Dynamic<>(dynamicOps, dynamic))
                .result().orElse(dynamic1);
    }

    public boolean hasId(String id) {
        return this.itemId.equals(id);
    }

    public boolean idIn(Set<String> ids) {
        return ids.contains(this.itemId);
    }
}
