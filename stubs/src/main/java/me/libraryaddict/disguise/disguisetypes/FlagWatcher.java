// Stand-in for LibsDisguises: FlagWatcher, the look of a disguise, with the members the plugin calls.
package me.libraryaddict.disguise.disguisetypes;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class FlagWatcher implements Cloneable {
    private ItemStack helmet = new ItemStack(Material.AIR);
    private boolean invisible;

    public ItemStack getHelmet() {
        return helmet;
    }

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet == null ? new ItemStack(Material.AIR) : helmet;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isInvisible() {
        return invisible;
    }

    @Override
    public FlagWatcher clone() {
        try {
            FlagWatcher copy = (FlagWatcher) super.clone();
            copy.helmet = helmet.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
