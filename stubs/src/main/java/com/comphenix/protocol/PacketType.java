// Stand-in for ProtocolLib: PacketType, a packet kind by protocol, direction and name.
package com.comphenix.protocol;

public class PacketType {
    public enum Protocol { PLAY, CONFIGURATION }

    public enum Sender { CLIENT, SERVER }

    private final Protocol protocol;
    private final Sender sender;
    private final String name;

    private PacketType(Protocol protocol, Sender sender, String name) {
        this.protocol = protocol;
        this.sender = sender;
        this.name = name;
    }

    public Protocol getProtocol() { return protocol; }
    public Sender getSender() { return sender; }
    public String name() { return name; }

    @Override
    public String toString() { return protocol + "." + sender + "." + name; }

    public static class Play {
        public static class Server {
            public static final PacketType MULTI_BLOCK_CHANGE = new PacketType(Protocol.PLAY, Sender.SERVER, "MULTI_BLOCK_CHANGE");
        }
    }
}
