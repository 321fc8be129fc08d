// Stand-in for LibsDisguises: MobDisguise, a disguise as a mob, with the members the plugin calls.
package me.libraryaddict.disguise.disguisetypes;

import me.libraryaddict.disguise.disguisetypes.watchers.LivingWatcher;

public class MobDisguise extends TargetedDisguise {
    private final DisguiseType type;
    private final boolean adult;
    private LivingWatcher watcher = new LivingWatcher();

    public MobDisguise(DisguiseType type, boolean adult) {
        this.type = type;
        this.adult = adult;
    }

    public DisguiseType getType() {
        return type;
    }

    public boolean isAdult() {
        return adult;
    }

    @Override
    public LivingWatcher getWatcher() {
        return watcher;
    }

    @Override
    public MobDisguise clone() {
        MobDisguise copy = (MobDisguise) super.clone();
        copy.watcher = watcher.clone();
        return copy;
    }
}
