/*
 * Rewrites an item tag from the layout with "id", "Count" and a nested "tag" compound into one
 * with "id", "count" and a "components" map. parse splits the input into the id, the count,
 * customData (the old "tag" contents) and leftover (all other keys). Callers then take entries out
 * of customData and store them as components. toDynamic should run last, because it puts whatever
 * customData still holds into "minecraft:custom_data" and merges the result over leftover.
 */
package ia.command;

import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.OptionalDynamic;

import java.util.Optional;
import java.util.Set;
import java.util.function.UnaryOperator;

import net.minecraft.util.datafix.schemas.DataConverterSchemaNamed;

public class ItemStackDataA {
    private final String itemId;
    private final int count;
    private Dynamic<?> components;
    private final Dynamic<?> leftover;
    /**
     * Package-private, so classes in this package can read or replace it directly; it is an empty
     * map when the input has no "tag".
     */
    Dynamic<?> customData;

    public ItemStackDataA(String id, int count, Dynamic<?> oldTagCompound) {
        this.itemId = DataConverterSchemaNamed.a(id);
        this.count = count;
        this.components = oldTagCompound.emptyMap();
        this.customData = oldTagCompound.get("tag").orElseEmptyMap();
        this.leftover = oldTagCompound.remove("tag");
    }

    /**
     * Empty unless "id" is a string and "Count" a number; e.g. {id:"x", Count:3b, tag:{a:1},
     * Slot:0b} gives count 3, customData {a:1} and leftover {Slot:0b}. A fractional Count is
     * truncated by intValue.
     */
    public static Optional<ItemStackDataA> parse(Dynamic<?> oldItemTag) {
        return oldItemTag.get("id").asString().apply2stable(
            (id, count) -> new ItemStackDataA(id, count.intValue(), oldItemTag.remove("id").remove("Count")),
            oldItemTag.get("Count").asNumber()
        ).result();
    }

    /**
     * The key is removed even when absent, and its old value is returned so the caller can
     * relocate it.
     */
    public OptionalDynamic<?> takeCustomData(String path) {
        OptionalDynamic<?> optionalDynamic = this.customData.get(path);
        this.customData = this.customData.remove(path);
        return optionalDynamic;
    }

    public void setComponent(String path, Dynamic<?> value) {
        this.components = this.components.set(path, value);
    }

    public void setComponentIfPresent(String path, OptionalDynamic<?> dynamic) {
        dynamic.result().ifPresent(v -> this.components = this.components.set(path, v));
    }

    /**
     * Consumes the key from customData; its value, if any, is set under the third argument,
     * otherwise the passed Dynamic comes back unchanged.
     */
    public Dynamic<?> copyCustomDataTo(String targetPath, Dynamic<?> dynamic, String value) {
        Optional<? extends Dynamic<?>> optional = this.takeCustomData(targetPath).result();
        return optional.isPresent() ? dynamic.set(value, optional.get()) : dynamic;
    }

    /**
     * The entry is consumed even when it equals the given compound, so a value equal to it is
     * dropped instead of becoming a component.
     */
    public void transferCustomDataIfChanged(String targetComponentPath, String sourcePath, Dynamic<?> targetCompoundTag) {
        Optional<? extends Dynamic<?>> optional = this.takeCustomData(targetComponentPath).result();
        if (optional.isPresent() && !optional.get().equals(targetCompoundTag)) {
            this.setComponent(sourcePath, optional.get());
        }
    }

    public void moveCustomData(String componentPath, String customDataPath) {
        this.takeCustomData(componentPath).result().ifPresent(v -> this.setComponent(customDataPath, v));
    }

    /**
     * With the flag true and the key absent nothing changes; otherwise the callback gets the
     * current value or an empty map, and an empty-map result deletes the key.
     */
    public void editCustomData(String path, boolean requireExisting, UnaryOperator<Dynamic<?>> callback) {
        OptionalDynamic<?> optionalDynamic = this.customData.get(path);
        if (!requireExisting || !optionalDynamic.result().isEmpty()) {
            Dynamic<?> dynamic = callback.apply(optionalDynamic.orElseEmptyMap());
            if (dynamic.equals(dynamic.emptyMap())) {
                this.customData = this.customData.remove(path);
            } else {
                this.customData = this.customData.set(path, dynamic);
            }
        }
    }

    public Dynamic<?> toDynamic() {
        Dynamic<?> newItemTagCompound = this.customData
                .emptyMap()
                .set("id", this.customData.createString(this.itemId))
                .set("count", this.customData.createInt(this.count));

        // Empty custom data and empty components are omitted instead of being written as empty
        // maps.
        if (!this.customData.equals(this.customData.emptyMap())) {
            this.components = this.components.set("minecraft:custom_data", this.customData);
        }

        if (!this.components.equals(this.customData.emptyMap())) {
            newItemTagCompound = newItemTagCompound.set("components", this.components);
        }

        return mergeInto(newItemTagCompound, this.leftover);
    }

    /**
     * Adds the new entries into the leftover map; if the first value is not a map or the merge
     * fails, leftover is dropped and the new compound is returned alone.
     */
    private static <T> Dynamic<T> mergeInto(Dynamic<T> first, Dynamic<?> second) {
        DynamicOps<T> dynamic = first.getOps();
        return dynamic.getMap(first.getValue())
                .flatMap(mapLike -> dynamic.mergeToMap(second.convert(dynamic).getValue(), mapLike))
                .map(object -> new Dynamic<>(dynamic, object))
                .result()
                .orElse(first);
    }

    public boolean hasId(String id) {
        return this.itemId.equals(id);
    }

    public boolean idIn(Set<String> ids) {
        return ids.contains(this.itemId);
    }
}
