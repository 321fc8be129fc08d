/*
 * Decides whether a hit on an entity is a quick repeat hit by remembering the last entity hit and
 * when; registerHit returns true only for a second fast hit on that same entity.
 */
package ia.command;

import org.bukkit.entity.Entity;

public class EntityClickTracker {
    Entity entity;
    long lastHitTime;
    short hitCount;

    public EntityClickTracker(Entity entity) {
        this.entity = entity;
        this.hitCount = 1;
    }

    public boolean registerHit(Entity entity) {
        EntityHelper.getAccess().sendMetadata(entity);
        long previosHitTime = lastHitTime;
        lastHitTime = System.currentTimeMillis();
        hitCount++;
        // Entities are compared by id; more than 800 ms since the previous hit clears the tracker,
        // so the next hit starts over at a count of 1.
        if (this.entity != null && entity.getEntityId() == this.entity.getEntityId()) {
            if (System.currentTimeMillis() - previosHitTime > 800) {
                this.hitCount = 0;
                this.entity = null;
                return false;
            } else
                return hitCount >= 2;
        } else { //New entity
            this.hitCount = 1;
            this.entity = entity;
            return false;
        }
    }
}
