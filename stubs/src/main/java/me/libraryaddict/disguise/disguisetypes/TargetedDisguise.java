// Stand-in for LibsDisguises: TargetedDisguise, a disguise that can be limited to some viewers.
package me.libraryaddict.disguise.disguisetypes;

public abstract class TargetedDisguise extends Disguise {
}
