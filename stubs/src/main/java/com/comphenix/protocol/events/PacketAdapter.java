// Stand-in for ProtocolLib: PacketAdapter, a packet listener of one plugin, with the members the plugin calls.
package com.comphenix.protocol.events;

import java.util.Set;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter implements PacketListener {
    protected Plugin plugin;
    private final Set<PacketType> types;

    public PacketAdapter(Plugin plugin, PacketType... types) {
        this.plugin = plugin;
        this.types = Set.of(types);
    }

    public Plugin getPlugin() { return plugin; }

    @Override public Set<PacketType> getTypes() { return types; }
    @Override public void onPacketSending(PacketEvent event) { }
    @Override public void onPacketReceiving(PacketEvent event) { }

    private ListenerPriority priority = ListenerPriority.NORMAL;

    public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        this(plugin, types);
        this.priority = listenerPriority;
    }

    public PacketAdapter(AdapterParameteters params) {
        this(params.plugin, params.priority, params.types);
    }

    public ListenerPriority getPriority() { return priority; }

    public static AdapterParameteters params() { return new AdapterParameteters(); }

    /** The settings of a new adapter, built step by step. */
    public static class AdapterParameteters {
        private Plugin plugin;
        private ListenerPriority priority = ListenerPriority.NORMAL;
        private PacketType[] types = new PacketType[0];

        public AdapterParameteters plugin(Plugin plugin) {
            this.plugin = plugin;
            return this;
        }

        public AdapterParameteters listenerPriority(ListenerPriority priority) {
            this.priority = priority;
            return this;
        }

        public AdapterParameteters types(PacketType... types) {
            this.types = types;
            return this;
        }

        public AdapterParameteters serverSide() { return this; }

        public AdapterParameteters optionAsync() { return this; }

        public AdapterParameteters gamePhase(com.comphenix.protocol.injector.GamePhase gamePhase) { return this; }
    }
}
