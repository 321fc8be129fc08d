// Stand-in for ProtocolLib: WrappedEnumEntityUseAction, the action of an entity-use packet, with the members the plugin calls.
package com.comphenix.protocol.wrappers;

public class WrappedEnumEntityUseAction {
    private final EnumWrappers.EntityUseAction action;

    public WrappedEnumEntityUseAction(EnumWrappers.EntityUseAction action) {
        this.action = action;
    }

    public EnumWrappers.EntityUseAction getAction() { return action; }
}
