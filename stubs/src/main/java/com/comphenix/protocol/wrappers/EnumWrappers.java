// Stand-in for ProtocolLib: EnumWrappers, with the members the plugin calls.
package com.comphenix.protocol.wrappers;

public final class EnumWrappers {
    private EnumWrappers() {
    }

    public enum ChatType { CHAT, SYSTEM, GAME_INFO }
    public enum ItemSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, BODY }
    public enum PlayerAction { PRESS_SHIFT_KEY, RELEASE_SHIFT_KEY, STOP_SLEEPING, START_SPRINTING, STOP_SPRINTING, START_RIDING_JUMP, STOP_RIDING_JUMP, OPEN_INVENTORY, START_FALL_FLYING, START_SNEAKING, STOP_SNEAKING }
    public enum Direction { DOWN, UP, NORTH, SOUTH, WEST, EAST }
    public enum EntityUseAction { INTERACT, ATTACK, INTERACT_AT }
    public enum PlayerDigType { START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM, SWAP_HELD_ITEMS }
}
