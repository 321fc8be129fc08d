/*
 * Per-player resource pack states; NONE stands for no stored status.
 */
package ia.command;

public enum ResourcePackStatus {
    SERVER_SENT,
    PLAYER_DOWNLOADING,
    DECLINED,
    FAILED_DOWNLOAD,
    INSTALLED,
    NONE
}
