package ia.command;

/**
 * Plain constants; nothing in this file stores them or switches on them.
 */
@SuppressWarnings("unused")
public enum HostType {

    LOBFILE,
    AUTO_EXTERNAL_LEGACY,
    EXTERNAL,
    SELF_HOST,
    NO_HOST,
    UNKNOWN

}
