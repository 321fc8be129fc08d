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

    public void setMeta(String key, Object value) { meta.put(key, value); }
}
