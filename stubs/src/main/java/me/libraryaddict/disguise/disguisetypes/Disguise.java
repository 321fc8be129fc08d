// Stand-in for LibsDisguises: Disguise, what an entity is shown as, with the members the plugin calls.
package me.libraryaddict.disguise.disguisetypes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import me.libraryaddict.disguise.utilities.DisguiseUtilities;

import org.bukkit.entity.Entity;

public abstract class Disguise implements Cloneable {
    private Entity entity;
    private Map<String, Object> customData = new LinkedHashMap<>();

    public abstract FlagWatcher getWatcher();

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /** Shows the disguise on its entity: it is listed among the entity's disguises. */
    public boolean startDisguise() {
        if (entity == null) throw new IllegalStateException("No entity is assigned to this disguise!");
        DisguiseUtilities.getDisguises().computeIfAbsent(entity.getUniqueId(), k -> new HashSet<>()).add((TargetedDisguise) this);
        return true;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }

    public void addCustomData(String key, Object data) {
        customData.put(key, data);
    }

    public boolean hasCustomData(String key) {
        return customData.containsKey(key);
    }

    public Object getCustomData(String key) {
        return customData.get(key);
    }

    @Override
    public Disguise clone() {
        try {
            Disguise copy = (Disguise) super.clone();
            copy.customData = new LinkedHashMap<>(customData);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
