// Stand-in for the Minecraft server internals: DynamicOpsNBT, reads and builds NBT values for the data fixer.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

/** Compounds are NBTTagCompound; strings and numbers are wrapped as Value while they pass through. */
public class DynamicOpsNBT implements DynamicOps<NBTBase> {
    public static final DynamicOpsNBT a = new DynamicOpsNBT();

    /** A string or number as a tag. */
    public record Value(Object value) implements NBTBase {
    }

    private static NBTBase wrap(Object v) { return v instanceof NBTBase t ? t : new Value(v); }

    private static Object unwrap(NBTBase t) { return t instanceof Value v ? v.value() : t; }

    @Override public NBTBase empty() { return new Value(""); }

    @Override
    public NBTBase createMap(Map<NBTBase, NBTBase> map) {
        NBTTagCompound tag = new NBTTagCompound();
        map.forEach((k, v) -> tag.a(String.valueOf(unwrap(k)), unwrap(v)));
        return tag;
    }

    @Override public NBTBase createString(String value) { return new Value(value); }
    @Override public NBTBase createNumeric(Number value) { return new Value(value); }

    @Override
    public DataResult<String> getStringValue(NBTBase input) {
        return input instanceof Value v && v.value() instanceof String s ? DataResult.success(s) : DataResult.error("Not a string: " + input);
    }

    @Override
    public DataResult<Number> getNumberValue(NBTBase input) {
        return input instanceof Value v && v.value() instanceof Number n ? DataResult.success(n) : DataResult.error("Not a number: " + input);
    }

    @Override
    public DataResult<MapLike<NBTBase>> getMap(NBTBase input) {
        if (!(input instanceof NBTTagCompound tag)) return DataResult.error("Not a compound: " + input);
        return DataResult.success(new MapLike<>() {
            @Override public NBTBase get(String key) { return tag.e(key) ? wrap(tag.c(key)) : null; }
            @Override public java.util.stream.Stream<Pair<NBTBase, NBTBase>> entries() {
                return tag.entries().entrySet().stream().map(e -> Pair.of((NBTBase) new Value(e.getKey()), wrap(e.getValue())));
            }
        });
    }

    @Override
    public DataResult<NBTBase> mergeToMap(NBTBase map, NBTBase key, NBTBase value) {
        if (!(map instanceof NBTTagCompound tag) || !(unwrap(key) instanceof String k)) return DataResult.error("Not a compound: " + map);
        NBTTagCompound copy = tag.copy();
        copy.a(k, unwrap(value));
        return DataResult.success(copy);
    }

    @Override
    public NBTBase remove(NBTBase input, String key) {
        if (!(input instanceof NBTTagCompound tag)) return input;
        NBTTagCompound copy = tag.copy();
        copy.r(key);
        return copy;
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, NBTBase input) {
        if (input instanceof NBTTagCompound tag) {
            Map<U, U> map = new LinkedHashMap<>();
            tag.entries().forEach((k, v) -> map.put(outOps.createString(k), convertTo(outOps, wrap(v))));
            return outOps.createMap(map);
        }
        Object v = unwrap(input);
        return v instanceof Number n ? outOps.createNumeric(n) : outOps.createString(String.valueOf(v));
    }
}
