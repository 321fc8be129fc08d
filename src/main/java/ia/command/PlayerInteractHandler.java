/*
 * Contract for handling a player's interactions with blocks and entities: interaction results,
 * attacks, entity clicks, blocking state, and packet items and effects. The two entity-click
 * defaults build the matching Bukkit event for the main hand, fire it through EventBus, and call
 * onInteract only when callEvent returns true. The handshake-name callbacks default to doing
 * nothing, so implementations override them only when needed.
 */
package ia.command;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

public interface PlayerInteractHandler {

    InteractionResult interact(Player player, EquipmentSlot hand, Location location, BlockFace blockFace);

    int getEntityId(Player player);

    void setSlotItem(PacketContainer container, EnumWrappers.ItemSlot slot, ItemStack item);

    void onAttack(Player player, Entity entity);

    void onInteract(Player player, Entity entity);

    /**
     * The event always names EquipmentSlot.HAND, whatever hand was used. If callEvent returns
     * false, onInteract is not called.
     */
    default void onInteractAt(Player player, Entity entity, Vector vector) {
        PlayerInteractAtEntityEvent event = new PlayerInteractAtEntityEvent(player, entity, vector, EquipmentSlot.HAND);
        if (EventBus.callEvent(event)) {
            onInteract(player, entity);
        }
    }

    /**
     * Same flow as onInteractAt, but without the click position vector.
     */
    default void onInteractEntity(Player player, Entity entity) {
        PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, entity, EquipmentSlot.HAND);
        if (EventBus.callEvent(event)) {
            onInteract(player, entity);
        }
    }

    Object toEffectObject(PotionEffectType effectType);

    /**
     * Empty by default; handshakeNames is annotated non-null.
     */
    default void onStringsReceived(Player player, @NotNull Collection<String> handshakeNames) {
    }

    default void onStringsRemoved(Player player, @NotNull Collection<String> handshakeNames) {
    }

    void sendContainer(Player player, PacketContainer pc);

    void onStartBlocking(Player player);

    void onStopBlocking(Player player);
}
