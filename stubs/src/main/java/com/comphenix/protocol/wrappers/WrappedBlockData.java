// Stand-in for ProtocolLib: WrappedBlockData, a block state as a packet carries it.
package com.comphenix.protocol.wrappers;

import org.bukkit.block.data.BlockData;

public class WrappedBlockData {
    private final BlockData data;

    private WrappedBlockData(BlockData data) {
        this.data = data;
    }

    public static WrappedBlockData createData(BlockData data) {
        return new WrappedBlockData(data);
    }

    public BlockData getData() { return data; }

    public static WrappedBlockData createData(org.bukkit.Material type) {
        return new WrappedBlockData(org.bukkit.Bukkit.createBlockData(type));
    }
}
