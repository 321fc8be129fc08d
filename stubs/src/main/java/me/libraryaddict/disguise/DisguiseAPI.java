// Stand-in for LibsDisguises: DisguiseAPI, with the members the plugin calls.
package me.libraryaddict.disguise;

import org.bukkit.entity.Entity;

public class DisguiseAPI {
    public static boolean isDisguised(Entity entity) {
        return getDisguises(entity).length > 0;
    }

    public static me.libraryaddict.disguise.disguisetypes.Disguise[] getDisguises(Entity entity) {
        java.util.Set<me.libraryaddict.disguise.disguisetypes.TargetedDisguise> set = me.libraryaddict.disguise.utilities.DisguiseUtilities.getDisguises().get(entity.getUniqueId());
        return set == null ? new me.libraryaddict.disguise.disguisetypes.Disguise[0] : set.toArray(new me.libraryaddict.disguise.disguisetypes.Disguise[0]);
    }

    public static void disguiseToAll(Entity entity, me.libraryaddict.disguise.disguisetypes.Disguise disguise) {
        disguise.setEntity(entity);
        disguise.startDisguise();
    }
}
