// Stand-in for ProtocolLib: GamePhase, the connection phases a packet listener can watch.
package com.comphenix.protocol.injector;

public enum GamePhase {
    LOGIN, PLAYING, BOTH
}
