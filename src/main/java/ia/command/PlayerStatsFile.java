package ia.command;

import lonelibs.dev.lone.fastnbt.nms.nbt.NFile;

/**
 * Pairs a stats NFile with a flag telling the manager it needs writing.
 */
class PlayerStatsFile {
    public final NFile stats;
    boolean dirty;

    public PlayerStatsFile(NFile stats) {
        this.stats = stats;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
