// Stand-in for LibsDisguises: LivingWatcher, the look of a living mob disguise.
package me.libraryaddict.disguise.disguisetypes.watchers;

import me.libraryaddict.disguise.disguisetypes.FlagWatcher;

public class LivingWatcher extends FlagWatcher {
    @Override
    public LivingWatcher clone() {
        return (LivingWatcher) super.clone();
    }
}
