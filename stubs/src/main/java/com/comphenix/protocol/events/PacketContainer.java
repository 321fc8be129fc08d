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
        return new StructureModifier<>(fields.computeIfAbsent(kind, k -> new ArrayList<>()));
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

    /** A packet wrapping the server's own packet object. */
    public PacketContainer(PacketType type, Object handle) {
        this(type);
        this.handle = handle;
    }

    /** The server's own packet object, null for packets built from fields only. */
    public Object getHandle() { return handle; }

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
