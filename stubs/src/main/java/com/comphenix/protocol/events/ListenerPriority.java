// Stand-in for ProtocolLib: ListenerPriority, the order packet listeners run in.
package com.comphenix.protocol.events;

public enum ListenerPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
