package dev.lone.itemsadder.Core.OtherPlugins.Citizens;

import ia.command.CustomEntityInstance;
import ia.command.CustomEntityManager;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.persistence.Persist;
import net.citizensnpcs.api.trait.Trait;
import org.bukkit.entity.LivingEntity;

/**
 * Shows a custom entity model (or the player model with a skin) on a Citizens NPC. The model, skin and
 * animation are saved with the NPC and shown again each time its entity spawns.
 */
public class CustomEntityTrait extends Trait {
    static final String NAME = "customentity";

    @Persist
    private String modelId;
    @Persist
    private String playerSkin;
    @Persist
    private String animation;
    @Persist
    private int animationTimes;
    private CustomEntityInstance renderer;

    public CustomEntityTrait() {
        super(NAME);
    }

    public static CustomEntityTrait inject(NPC npc) {
        CustomEntityTrait trait = new CustomEntityTrait();
        npc.addTrait(trait);
        return trait;
    }

    /** Shows the model on the NPC; when the trait already showed one, that one is removed first. */
    public void applyModel(String modelId, boolean firstTime) {
        if (!firstTime) {
            removeRenderer();
        }
        this.modelId = modelId;
        render();
    }

    public void initPlayerModel(String skin) {
        this.playerSkin = skin;
        applyModel(CustomEntityManager.playerModelKey, true);
    }

    public void changePlayerSkin(String skin) {
        this.playerSkin = skin;
        if (renderer != null) {
            renderer.changePlayerSkin(skin);
        }
    }

    public void playAnim(String name, int times) {
        this.animation = name;
        this.animationTimes = times;
        if (renderer != null) {
            renderer.playAnim(name, times);
        }
    }

    public void pauseAnim() {
        this.animation = null;
        if (renderer != null) {
            renderer.getAnimator().stop();
        }
    }

    public CustomEntityInstance getRenderer() {
        return renderer;
    }

    @Override
    public void onSpawn() {
        render();
    }

    @Override
    public void onDespawn() {
        removeRenderer();
    }

    private void render() {
        if (modelId == null || !npc.isSpawned() || !(npc.getEntity() instanceof LivingEntity entity)) {
            return;
        }
        renderer = CustomEntityManager.getInstance().attachEntityWithSkin(modelId, playerSkin, entity, true, true, false, true);
        if (renderer != null && animation != null) {
            renderer.playAnim(animation, animationTimes);
        }
    }

    private void removeRenderer() {
        if (renderer != null) {
            CustomEntityManager.getInstance().stopEntity(renderer, false, false);
            renderer = null;
        }
    }
}
