/*
 * Enforces which furnaces accept custom fuel items. Burning is vetoed and clicks are blocked when
 * a fuel behaviour rejects the furnace block, and accepted fuel gets its configured burn time. The
 * constructor registers this object's event handlers and adds a click binding on the core's region
 * handler, so both paths consult the same "fuel" behaviour.
 */
package ia.command;

import org.bukkit.Material;
import org.bukkit.block.Furnace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.FurnaceBurnEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class FurnaceFuelListener implements Lifecycle {

  private final Core manager;

  public FurnaceFuelListener(Plugin plugin, Core manager) {
    this.manager = manager;
    EventBus.register(this, plugin);
    manager.regionHandler.addBinding(new EventRegistration<>(
      InventoryClickEvent.class, this::onFuelClick
    ));
  }

  @EventHandler(ignoreCancelled = true)
  private void onFurnaceBurn(FurnaceBurnEvent event) {
    CustomItem item = manager.getCustomItemOrNull(event.getFuel());
    if (item == null) {
      return;
    }
    FuelSource fuel = (FuelSource) item.behaviours.getBehaviour("fuel");
    if (fuel == null) {
      return;
    }
    if (!fuel.acceptsFuel(event.getBlock())) {
      // Fuel not allowed in this furnace: take it out and give it back
      Furnace furnace = (Furnace) event.getBlock().getState();
      event.setCancelled(true);
      event.setBurning(false);
      furnace.getInventory().setFuel(null);
      // With no viewers and an empty or air result slot, the fuel is parked in the result slot. If
      // anyone has the furnace open or the result slot is occupied, it is dropped at the block
      // instead.
      if (furnace.getInventory().getViewers().isEmpty()) {
        if (furnace.getInventory().getResult() != null && furnace.getInventory().getResult().getType() != Material.AIR) {
          ItemDropper.drop(event.getBlock().getLocation(), event.getFuel());
        } else {
          furnace.getInventory().setResult(event.getFuel());
        }
      } else {
        ItemDropper.drop(event.getBlock().getLocation(), event.getFuel());
      }
      return;
    }
    // Accepted fuel replaces the vanilla burn duration with the behaviour's value.
    event.setBurnTime(fuel.burnTime);
  }

  @CustomItemHandler
  private void onFuelClick(InventoryClickEvent event, CustomItem item, ItemStack itemStack) {
    if (event.getInventory() instanceof FurnaceInventory) {
      if (!item.behaviours.hasBehaviour("fuel")) {
        return;
      }
      FuelSource fuel = (FuelSource) item.behaviours.getBehaviour("fuel");
      if (fuel == null) {
        return;
      }
      // Shift-clicks into a furnace that rejects the item are always cancelled; other clicks are
      // cancelled only when they target the fuel slot.
      if (!fuel.acceptsFuel(event.getInventory().getLocation().getBlock())) {
        if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
          event.setCancelled(true);
          return;
        }
        if (event.getSlotType() == InventoryType.SlotType.FUEL) {
          event.setCancelled(true);
        }
      }
    }
  }
}
