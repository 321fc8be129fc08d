// Stand-in for ProtocolLib: PacketContainer, a packet of one type whose fields are kept by kind.
package com.comphenix.protocol.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

public class PacketContainer {
    private final PacketType type;
    private final Map<String, List<Object>> fields = new HashMap<>();
    private final Map<String, Object> meta = new HashMap<>();

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() { return type; }

    private <T> StructureModifier<T> fields(String kind) {
        return new StructureModifier<>(handleFields == null || kind.equals("modifier") ? fields.computeIfAbsent(kind, k -> new ArrayList<>()) : ofType(kind));
    }

    /** The kinds of fields read by type, as ProtocolLib reads them from a server packet. */
    private static final Map<String, Class<?>> KINDS = Map.of("strings", String.class, "uuids", java.util.UUID.class, "booleans", boolean.class,
            "integers", int.class, "floats", float.class, "bytes", byte.class, "items", org.bukkit.inventory.ItemStack.class);

    /** The server packet's fields of the kind (or of the class named by it), in declaration order: reads and writes go to the packet's fields. */
    private List<Object> ofType(String kind) {
        Class<?> type = KINDS.get(kind);
        try {
            type = type != null ? type : Class.forName(kind);
        } catch (ClassNotFoundException e) {
            return new ArrayList<>();
        }
        List<Object> all = fields.get("modifier");
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < handleFields.size(); i++) {
            Class<?> t = handleFields.get(i).getType();
            if (t == type || !type.isPrimitive() && type.isAssignableFrom(t)) at.add(i);
        }
        return new java.util.AbstractList<>() {
            @Override public Object get(int i) { return all.get(at.get(i)); }
            @Override public Object set(int i, Object value) { return all.set(at.get(i), value); }
            @Override public int size() { return at.size(); }
        };
    }

    public StructureModifier<BlockPosition> getSectionPositions() { return fields("sectionPositions"); }
    public StructureModifier<WrappedBlockData[]> getBlockDataArrays() { return fields("blockDataArrays"); }
    public StructureModifier<short[]> getShortArrays() { return fields("shortArrays"); }
    public StructureModifier<Object> getModifier() { return fields("modifier"); }
    public StructureModifier<Boolean> getBooleans() { return fields("booleans"); }
    public StructureModifier<java.util.UUID> getUUIDs() { return fields("uuids"); }
    public StructureModifier<String> getStrings() { return fields("strings"); }
    public StructureModifier<String[]> getStringArrays() { return fields("stringArrays"); }

    public void setMeta(String key, Object value) { meta.put(key, value); }

    private Object handle;
    /** The instance fields of the server's packet object, whose values getModifier holds; null without one. */
    private List<java.lang.reflect.Field> handleFields;

    /** A packet wrapping the server's own packet object: its instance fields are this packet's fields. */
    public PacketContainer(PacketType type, Object handle) {
        this(type);
        this.handle = handle;
        handleFields = new ArrayList<>();
        List<Object> values = fields.computeIfAbsent("modifier", k -> new ArrayList<>());
        for (java.lang.reflect.Field f : handle.getClass().getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                handleFields.add(f);
                try {
                    values.add(f.get(handle));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The server's packet object with the fields as written here (a record is built anew), null for packets built from fields only. */
    public Object getHandle() {
        if (handleFields == null) return null;
        List<Object> values = fields.get("modifier");
        try {
            if (handle instanceof Record) {
                return handle.getClass().getDeclaredConstructor(handleFields.stream().map(java.lang.reflect.Field::getType).toArray(Class<?>[]::new)).newInstance(values.toArray());
            }
            for (int i = 0; i < handleFields.size(); i++) handleFields.get(i).set(handle, values.get(i));
            return handle;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's packet as it prints, or the type with the fields written, by kind. */
    @Override
    public String toString() {
        if (handleFields != null) return String.valueOf(getHandle());
        StringBuilder b = new StringBuilder(type.name()).append('{');
        fields.forEach((kind, values) -> b.append(b.charAt(b.length() - 1) == '{' ? "" : ", ").append(kind).append('=')
                .append(values.stream().map(v -> v instanceof Object[] a ? java.util.Arrays.toString(a) : v instanceof int[] a ? java.util.Arrays.toString(a) : String.valueOf(v)).toList()));
        return b.append('}').toString();
    }

    public StructureModifier<com.comphenix.protocol.wrappers.EnumWrappers.ChatType> getChatTypes() { return fields("chatTypes"); }

    /** The fields of the given type. */
    public <T> StructureModifier<T> getSpecificModifier(Class<T> type) { return fields(type.getName()); }
    public StructureModifier<Integer> getIntegers() { return fields("integers"); }
    public StructureModifier<Float> getFloat() { return fields("floats"); }
    public StructureModifier<int[]> getIntegerArrays() { return fields("integerArrays"); }
    public StructureModifier<org.bukkit.inventory.ItemStack> getItemModifier() { return fields("items"); }
    public StructureModifier<com.comphenix.protocol.wrappers.EnumWrappers.ItemSlot> getItemSlots() { return fields("itemSlots"); }
    public StructureModifier<com.comphenix.protocol.wrappers.MinecraftKey> getMinecraftKeys() { return fields("minecraftKeys"); }
    public StructureModifier<com.comphenix.protocol.wrappers.EnumWrappers.PlayerAction> getPlayerActions() { return fields("playerActions"); }
    public StructureModifier<org.bukkit.util.Vector> getVectors() { return fields("vectors"); }
    /** The entities named by this packet's integer fields, looked up in the world (a snapshot: writes do not reach the packet). */
    public StructureModifier<org.bukkit.entity.Entity> getEntityModifier(org.bukkit.World world) { List<Object> found = new ArrayList<>(); for (Object id : fields.computeIfAbsent("integers", k -> new ArrayList<>())) { org.bukkit.entity.Entity match = null; for (org.bukkit.entity.Entity e : world.getEntities()) if (id != null && e.getEntityId() == (Integer) id) match = e; found.add(match); } return new StructureModifier<>(found); }
    public StructureModifier<BlockPosition> getBlockPositionModifier() { return fields("blockPositions"); }
    public StructureModifier<WrappedBlockData> getBlockData() { return fields("blockData"); }
    public StructureModifier<Byte> getBytes() { return fields("bytes"); }
    public StructureModifier<List<Integer>> getIntLists() { return fields("intLists"); }
    public StructureModifier<com.comphenix.protocol.wrappers.WrappedEnumEntityUseAction> getEnumEntityUseActions() { return fields("entityUseActions"); }
}
