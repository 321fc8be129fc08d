/*
 * Cancellable Bukkit entity event describing an item change on a living entity: the previous and
 * new stacks, the equipment slot, a power value, a silent flag, and a second entity that listeners
 * may replace. One static handler list serves both getHandlers and getHandlerList, as Bukkit needs
 * in order to register listeners.
 */
package ia.command;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemEvent extends EntityEvent implements Cancellable {
    /**
     * Shared by every instance; Bukkit finds it through the static getHandlerList.
     */
    private static final HandlerList handlerList = new HandlerList();
    private final ItemStack previousItem;
    private final ItemStack newItem;
    private Entity otherEntity;
    private final EquipmentSlot slot;
    private final float power;
    private boolean silent;
    private boolean cancelled;

    public ItemEvent(
            @NotNull final LivingEntity entity,
            @Nullable final ItemStack previousItem,
            @Nullable final ItemStack newItem,
            @NotNull final Entity otherEntity,
            @NotNull final EquipmentSlot slot,
            final float power,
            final boolean silent
    ) {
        // The constructor accepts only a LivingEntity, which keeps the cast in getLivingEntity
        // valid.
        super(entity);
        this.previousItem = previousItem;
        this.newItem = newItem;
        this.otherEntity = otherEntity;
        this.slot = slot;
        this.power = power;
        this.silent = silent;
    }

    public @NotNull LivingEntity getLivingEntity() {
        return (LivingEntity)super.entity;
    }

    public @Nullable ItemStack getPreviousItem() {
        return this.previousItem;
    }

    public @Nullable ItemStack getNewItem() {
        return this.newItem;
    }

    public @NotNull Entity getOtherEntity() {
        return this.otherEntity;
    }

    public void setOtherEntity(@NotNull final Entity entity) {
        this.otherEntity = entity;
    }

    public @NotNull EquipmentSlot getHand() {
        return this.slot;
    }

    public float getPower() {
        return this.power;
    }

    public void setSilent(final boolean silent) {
        this.silent = silent;
    }

    public boolean isSilent() {
        return this.silent;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return handlerList;
    }

    public static @NotNull HandlerList getHandlerList() {
        return handlerList;
    }

    /**
     * Narrows the return type to the living entity passed to the constructor.
     */
    @Override
    public @NotNull Entity getEntity() {
        return getLivingEntity();
    }
}
