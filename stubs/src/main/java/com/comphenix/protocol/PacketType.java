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

    /** The type of a server packet object of the stand-in server, by its class (a type no listener knows for the unlisted ones). */
    public static PacketType fromClass(Class<?> packet) {
        return switch (packet.getSimpleName()) {
            case "ClientboundResourcePackPushPacket" -> Play.Server.ADD_RESOURCE_PACK;
            case "ClientboundSystemChatPacket" -> Play.Server.SYSTEM_CHAT;
            case "ClientboundSetActionBarTextPacket" -> Play.Server.SET_ACTION_BAR_TEXT;
            case "ClientboundSetTitleTextPacket" -> Play.Server.SET_TITLE_TEXT;
            case "ClientboundSetSubtitleTextPacket" -> Play.Server.SET_SUBTITLE_TEXT;
            case "PacketPlayOutOpenWindow" -> Play.Server.OPEN_WINDOW;
            case "PacketPlayOutOpenWindowMerchant" -> Play.Server.OPEN_WINDOW_MERCHANT;
            case "PacketPlayOutNamedSoundEffect" -> Play.Server.NAMED_SOUND_EFFECT;
            case "PacketPlayOutGameStateChange" -> Play.Server.GAME_STATE_CHANGE;
            case "PacketPlayOutAbilities" -> Play.Server.ABILITIES;
            case "PacketPlayOutMount" -> Play.Server.MOUNT;
            case "PacketPlayOutEntityEffect" -> Play.Server.ENTITY_EFFECT;
            case "PacketPlayOutEntityDestroy" -> Play.Server.ENTITY_DESTROY;
            case "PacketPlayOutEntityEquipment" -> Play.Server.ENTITY_EQUIPMENT;
            case "PacketPlayOutRecipes" -> Play.Server.RECIPES;
            case "PacketPlayOutRecipeUpdate" -> Play.Server.RECIPE_UPDATE;
            default -> new PacketType(Protocol.PLAY, Sender.SERVER, packet.getSimpleName());
        };
    }

    public static class Configuration {
        public static class Server {
            public static final PacketType ADD_RESOURCE_PACK = new PacketType(Protocol.CONFIGURATION, Sender.SERVER, "ADD_RESOURCE_PACK");
        }
    }

    public static class Play {
        public static class Client {
            public static final PacketType BLOCK_DIG = new PacketType(Protocol.PLAY, Sender.CLIENT, "BLOCK_DIG");
            public static final PacketType AUTO_RECIPE = new PacketType(Protocol.PLAY, Sender.CLIENT, "AUTO_RECIPE");
            public static final PacketType ENTITY_ACTION = new PacketType(Protocol.PLAY, Sender.CLIENT, "ENTITY_ACTION");
            public static final PacketType LOOK = new PacketType(Protocol.PLAY, Sender.CLIENT, "LOOK");
            public static final PacketType POSITION = new PacketType(Protocol.PLAY, Sender.CLIENT, "POSITION");
            public static final PacketType POSITION_LOOK = new PacketType(Protocol.PLAY, Sender.CLIENT, "POSITION_LOOK");
            public static final PacketType STEER_VEHICLE = new PacketType(Protocol.PLAY, Sender.CLIENT, "STEER_VEHICLE");
            public static final PacketType USE_ENTITY = new PacketType(Protocol.PLAY, Sender.CLIENT, "USE_ENTITY");
            public static final PacketType UPDATE_SIGN = new PacketType(Protocol.PLAY, Sender.CLIENT, "UPDATE_SIGN");
            public static final PacketType RESOURCE_PACK_STATUS = new PacketType(Protocol.PLAY, Sender.CLIENT, "RESOURCE_PACK_STATUS");
        }

        public static class Server {
            public static final PacketType NAMED_SOUND_EFFECT = new PacketType(Protocol.PLAY, Sender.SERVER, "NAMED_SOUND_EFFECT");
            public static final PacketType BLOCK_CHANGE = new PacketType(Protocol.PLAY, Sender.SERVER, "BLOCK_CHANGE");
            public static final PacketType ANIMATION = new PacketType(Protocol.PLAY, Sender.SERVER, "ANIMATION");
            public static final PacketType BLOCK_BREAK_ANIMATION = new PacketType(Protocol.PLAY, Sender.SERVER, "BLOCK_BREAK_ANIMATION");
            public static final PacketType ENTITY_STATUS = new PacketType(Protocol.PLAY, Sender.SERVER, "ENTITY_STATUS");
            public static final PacketType RECIPE_UPDATE = new PacketType(Protocol.PLAY, Sender.SERVER, "RECIPE_UPDATE");
            public static final PacketType GAME_STATE_CHANGE = new PacketType(Protocol.PLAY, Sender.SERVER, "GAME_STATE_CHANGE");
            public static final PacketType ENTITY_HEAD_ROTATION = new PacketType(Protocol.PLAY, Sender.SERVER, "ENTITY_HEAD_ROTATION");
            public static final PacketType ABILITIES = new PacketType(Protocol.PLAY, Sender.SERVER, "ABILITIES");
            public static final PacketType CUSTOM_PAYLOAD = new PacketType(Protocol.PLAY, Sender.SERVER, "CUSTOM_PAYLOAD");
            public static final PacketType MOUNT = new PacketType(Protocol.PLAY, Sender.SERVER, "MOUNT");
            public static final PacketType ENTITY_EQUIPMENT = new PacketType(Protocol.PLAY, Sender.SERVER, "ENTITY_EQUIPMENT");
            public static final PacketType RECIPES = new PacketType(Protocol.PLAY, Sender.SERVER, "RECIPES");
            public static final PacketType AUTO_RECIPE = new PacketType(Protocol.PLAY, Sender.SERVER, "AUTO_RECIPE");
            public static final PacketType MULTI_BLOCK_CHANGE = new PacketType(Protocol.PLAY, Sender.SERVER, "MULTI_BLOCK_CHANGE");
            public static final PacketType SCOREBOARD_SCORE = new PacketType(Protocol.PLAY, Sender.SERVER, "SCOREBOARD_SCORE");
            public static final PacketType ADD_RESOURCE_PACK = new PacketType(Protocol.PLAY, Sender.SERVER, "ADD_RESOURCE_PACK");
            public static final PacketType SYSTEM_CHAT = new PacketType(Protocol.PLAY, Sender.SERVER, "SYSTEM_CHAT");
            public static final PacketType CHAT = new PacketType(Protocol.PLAY, Sender.SERVER, "CHAT");
            public static final PacketType SET_ACTION_BAR_TEXT = new PacketType(Protocol.PLAY, Sender.SERVER, "SET_ACTION_BAR_TEXT");
            public static final PacketType RESPAWN = new PacketType(Protocol.PLAY, Sender.SERVER, "RESPAWN");
            public static final PacketType OPEN_WINDOW_MERCHANT = new PacketType(Protocol.PLAY, Sender.SERVER, "OPEN_WINDOW_MERCHANT");
            public static final PacketType OPEN_SIGN_EDITOR = new PacketType(Protocol.PLAY, Sender.SERVER, "OPEN_SIGN_EDITOR");
            public static final PacketType ENTITY_EFFECT = new PacketType(Protocol.PLAY, Sender.SERVER, "ENTITY_EFFECT");
            public static final PacketType ENTITY_DESTROY = new PacketType(Protocol.PLAY, Sender.SERVER, "ENTITY_DESTROY");
            public static final PacketType SET_SLOT = new PacketType(Protocol.PLAY, Sender.SERVER, "SET_SLOT");
            public static final PacketType SET_TITLE_TEXT = new PacketType(Protocol.PLAY, Sender.SERVER, "SET_TITLE_TEXT");
            public static final PacketType SET_SUBTITLE_TEXT = new PacketType(Protocol.PLAY, Sender.SERVER, "SET_SUBTITLE_TEXT");
            public static final PacketType OPEN_WINDOW = new PacketType(Protocol.PLAY, Sender.SERVER, "OPEN_WINDOW");
        }
    }
}
