/*
 * Maps the running game protocol number to the ids of the spawn-entity and destroy packets, which
 * the display classes write into hand-built buffers. Both ids are resolved once when the class
 * loads. An unsupported protocol throws during that load, so the class fails to initialize and
 * every later use of it fails too.
 */
package ia.command;

import lonelibs.dev.lone.fastnbt.nms.Version;

/**
 * Packet ids looked up by game protocol number.
 */
public final class PacketIds {

    /**
     * Both fields are computed from Version.get() at class load, so the server version must be
     * known before any code touches them.
     */
    public static final int spawnEntityPacketId = getSpawnEntityPacketId(Version.get().protocol);
    public static final int destroyPacketId     = getDestroyPacketId(Version.get().protocol);

    public static int getSpawnEntityPacketId(int gameProtocol) {
        // Example: protocol 760 gives 0x66 here, and getDestroyPacketId(760) gives 0x50.
        // Neighbouring protocols can share a value; 757 and 758 both give 0x62.
        if (gameProtocol == 756) {
            return 0x61;
        }
        if (gameProtocol == 757) {
            return 0x62;
        }
        if (gameProtocol == 758) {
            return 0x62;
        }
        if (gameProtocol == 759) {
            return 0x63;
        }
        if (gameProtocol == 760) {
            return 0x66;
        }
        if (gameProtocol == 761) {
            return 0x64;
        }
        if (gameProtocol == 762) {
            return 0x68;
        }
        if (gameProtocol == 763) {
            return 0x68;
        }

        if (gameProtocol == 764) {
            return 0x6b;
        }
        if (gameProtocol == 765) {
            return 0x6d;
        }
        // Newer protocols are compared against Version constants rather than literals, and all
        // three of them give 0x70.
        if (gameProtocol == Version.v1_20_6.protocol) {
            return 0x70;
        }
      if (gameProtocol == Version.v1_21.protocol) {
        return 0x70;
      }
      if (gameProtocol == Version.v1_21_1.protocol) {
        return 0x70;
      }

        // Reached for any protocol not listed, including any below 756.
        throw new RuntimeException("Can't find packet ID for current game protocol!");
    }

    public static int getDestroyPacketId(int protocol) {
        if( protocol == 756 ) {
            return 0x4d;
        }
        if( protocol == 757 ) {
            return 0x4d;
        }
        if( protocol == 758 ) {
            return 0x4d;
        }
        if( protocol == 759 ) {
            return 0x4d;
        }
        if( protocol == 760 ) {
            return 0x50;
        }
        if( protocol == 761 ) {
            return 0x4e;
        }
        if( protocol == 762 ) {
            return 0x52;
        }
      if( protocol == 763 ) {
        return 0x52;
      }
        if( protocol == 764 ) {
            return 0x54;
        }
        if( protocol == 765 ) {
            return 0x56;
        }
        // Uses the same three Version constants as the spawn lookup, all giving 0x58.
        if (protocol == Version.v1_20_6.protocol) {
            return 0x58;
        }
      if (protocol == Version.v1_21.protocol) {
        return 0x58;
      }
      if (protocol == Version.v1_21_1.protocol) {
        return 0x58;
      }
        throw new RuntimeException("Can't find packet ID for current game protocol!");
    }
}
