package ia.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Hands the events of custom item stacks to the handlers bound with addBinding, together with
 * the custom item and its stack, and tells whether an item may be used.
 */
public class ConditionChecker implements Lifecycle
{
    private static ConditionChecker instance;

    final Plugin plugin;
    final Core core;
    private final List<EventRegistration<?>> bindings = new ArrayList<>();
    /**
     * Per player, when each item and each item's trigger last let its actions run.
     */
    private final Map<UUID, Map<String, Long>> lastUses = new HashMap<>();

    public ConditionChecker(Plugin plugin, Core core)
    {
        this.plugin = plugin;
        this.core = core;
        instance = this;
        EventBus.register(this, plugin);
    }

    public static ConditionChecker getInstance()
    {
        return instance;
    }

    public void addBinding(EventRegistration<?> binding)
    {
        bindings.add(binding);
    }

    /**
     * Called once the items are loaded.
     */
    public void reload()
    {
    }

    /**
     * True when the entity may use the item here and now: neither the item's cooldown
     * (events_cooldown, in ticks) nor the trigger's (in milliseconds) has run since its last use,
     * which then starts both again.
     */
    public boolean check(LivingEntity entity, CustomItem item, ItemTrigger trigger)
    {
        long now = System.currentTimeMillis();
        Map<String, Long> uses = lastUses.computeIfAbsent(entity.getUniqueId(), id -> new HashMap<>());
        String triggerKey = item.getNamespacedID() + " " + trigger;
        if (now - uses.getOrDefault(item.getNamespacedID(), 0L) < item.getCooldownTicks() * 50L
                || now - uses.getOrDefault(triggerKey, 0L) < item.itemActions.getCooldown(trigger))
            return false;
        uses.put(item.getNamespacedID(), now);
        uses.put(triggerKey, now);
        return true;
    }

    @EventHandler
    private void onInteract(PlayerInteractEvent event)
    {
        dispatch(event, event.getItem());
    }

    @EventHandler
    private void onPlace(BlockPlaceEvent event)
    {
        dispatch(event, event.getItemInHand());
    }

    @EventHandler
    private void onConsume(PlayerItemConsumeEvent event)
    {
        dispatch(event, event.getItem());
    }

    @EventHandler
    private void onInventoryClick(InventoryClickEvent event)
    {
        dispatch(event, event.getCurrentItem());
    }

    /**
     * Only bindings of the event's exact class are called, so a binding for BlockPlaceEvent does
     * not also receive a BlockMultiPlaceEvent.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void dispatch(Event event, ItemStack itemStack)
    {
        if (!core.isLoaded())
            return;
        CustomItem customItem = core.getCustomItemOrNull(itemStack);
        if (customItem == null)
            return;
        for (EventRegistration binding : bindings)
        {
            if (binding.eventClass == event.getClass())
                binding.handler.handle(event, customItem, itemStack);
        }
    }
}
