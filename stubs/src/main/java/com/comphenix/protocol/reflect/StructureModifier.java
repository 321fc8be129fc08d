// Stand-in for ProtocolLib: StructureModifier, reads and writes a packet's fields of one kind by index.
package com.comphenix.protocol.reflect;

import java.util.List;

public class StructureModifier<T> {
    private final List<Object> fields;

    public StructureModifier(List<Object> fields) {
        this.fields = fields;
    }

    @SuppressWarnings("unchecked")
    public T read(int index) {
        if (index < 0 || index >= fields.size()) {
            throw new IndexOutOfBoundsException("No field with index " + index);
        }
        return (T) fields.get(index);
    }

    @SuppressWarnings("unchecked")
    public T readSafely(int index) {
        return index >= 0 && index < fields.size() ? (T) fields.get(index) : null;
    }

    public StructureModifier<T> write(int index, T value) {
        while (fields.size() <= index) {
            fields.add(null);
        }
        fields.set(index, value);
        return this;
    }

    public StructureModifier<T> writeSafely(int index, T value) {
        return write(index, value);
    }

    public int size() { return fields.size(); }
    /** The fields in index order. */
    @SuppressWarnings("unchecked")
    public List<T> getValues() { return (List<T>) List.copyOf(fields); }
    /** Fields start empty here, which is what the server's defaults read as. */
    public StructureModifier<T> writeDefaults() { return this; }
    public <R> StructureModifier<R> withType(Class<?> fieldType) { return new StructureModifier<>(fields); }
}
