package ia.command;

import java.util.ArrayList;
import java.util.List;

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
     * True when the entity may use the item here and now.
     */
    public boolean check(LivingEntity entity, CustomItem item)
    {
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
